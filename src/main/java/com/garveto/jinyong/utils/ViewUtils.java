/*
 * View helpers. One reads the default display height. One measures a view before layout so its
 * height can be read. One spreads the tabs of a TabLayout evenly with given margins by reaching
 * its private tab strip through reflection.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class ViewUtils {
	/**
	 * 获取屏幕高度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
	    // Returns the height of the default display in pixels, using the deprecated
	    // Display.getHeight.
	    return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	/**
	 * 测量并获取view的高度
	 */
	public static int measureAndGetHeight(View view){
		// Works on views that have not been laid out, because it measures them directly instead of
		// waiting for a layout pass.
		measureView(view);
		return view.getMeasuredHeight();
	}

	/**
	 * 测量view
	 */
	public static void measureView(View view){
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view without layout params is measured as if it had fill-parent width and wrap-content
		// height.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);      
		}

		// A parent spec of 0 means UNSPECIFIED, so a fixed lp.width is measured exactly, while
		// MATCH_PARENT or WRAP_CONTENT lets the view take its preferred width.
		int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int heightMeasureSpec;
		// Only a positive fixed height is enforced: a height of 120 gives EXACTLY 120. Zero and
		// the negative MATCH_PARENT and WRAP_CONTENT constants are measured without a limit.
		if (lpHeight > 0) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * @param tabs 控件对象
	 * @param left 左边距
	 * @param right 右边距
	 */
	public static void setTabPadding(TabLayout tabs, int left, int right) {
		Class<? extends TabLayout> tabsClass = tabs.getClass();
		Field tabStrip = null;
		try {
			// Looks for a private field named mTabStrip on the runtime class; if that class does
			// not declare it, the method returns without changing anything.
			tabStrip = tabsClass.getDeclaredField("mTabStrip");

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}

		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// left and right are in dp and are converted with the system display metrics; for example,
		// 8 dp at density 2.0 gives 16 px.
		int l = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
		int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());

		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			// Each tab gets zero padding and a layout weight of 1 with zero width, so the strip's
			// width is split evenly after the margins are taken off.
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			p.leftMargin = l;
			p.rightMargin = r;
			child.setLayoutParams(p);

			child.invalidate();
		}
	}

}
