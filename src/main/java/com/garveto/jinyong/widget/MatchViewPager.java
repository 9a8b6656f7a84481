/*
 * Sizes a ViewPager to the screen height left over after the system bar, an optional view found in
 * its parent and a fixed offset. Each constructor posts a task that runs once the view is
 * attached, calls computeHeight and writes the result into its layout height. computeHeight finds
 * the target view by id in the parent's view tree and measures it if it has not been laid out yet.
 * The sizes it subtracts are kept in fields so getHeightOffset can report their total.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.ActivityStackUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ViewUtils;

public class MatchViewPager extends ViewPager {

    private String tag = MatchViewPager.class.getSimpleName();
    private int targetId;
    private int removeHeight;
    private int viewHeight;
    private int systemBarHeight;

    public MatchViewPager(Context context) {
        super(context);
        systemBarHeight = ActivityStackUtils.getSystemBarHeight(getContext());
        scheduleHeightUpdate();
    }

    public MatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        scheduleHeightUpdate();
    }

    /**
     * Example: screen 1920, system bar 60, target view 100 tall and removeHeight 20 give 1920 - 60
     * - 100 - 20 = 1740. With no parent, no target id or no matching view, only the system bar and
     * removeHeight are subtracted.
     */
    private int computeHeight() {
        int height = ViewUtils.getScreenHeight(getContext()) - systemBarHeight;
        ViewGroup viewParent = (ViewGroup) getParent();
        if (viewParent != null && targetId > 0) {
            View targetView = viewParent.findViewById(targetId);
            if (targetView != null) {
                viewHeight = targetView.getHeight();
                if (viewHeight <= 0) {//没完成布局，要测量
                    viewHeight = ViewUtils.measureAndGetHeight(targetView);
                }
                height -= viewHeight;
            }
        }
        height = height - this.removeHeight;

        LogUtils.debug(tag, "height==" + height);
        return height;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MatchViewPager);
        // Index 1 holds the target view id and index 0 the pixel offset. Both default to 0, and an
        // id of 0 turns the target lookup off.
        targetId = a.getResourceId(1, 0);
        removeHeight = a.getDimensionPixelOffset(0, 0);
        systemBarHeight = ActivityStackUtils.getSystemBarHeight(getContext());
        a.recycle();
    }

    private void scheduleHeightUpdate() {
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = computeHeight() + 1;
                LogUtils.debug(tag, "params == " + params.height);
                setLayoutParams(params);
            }
        });
    }

    /**
     * 获得需要减去的高度（所有可能的）
     */
    public int getHeightOffset() {
        return removeHeight + viewHeight + systemBarHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRemoveHeight(int removeHeight) {
        this.removeHeight = removeHeight;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
