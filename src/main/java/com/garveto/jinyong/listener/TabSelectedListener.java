/*
 * Keeps a ViewPager in step with a TabLayout. The selected tab's title is shown as a bold, centred
 * TextView at the given size. Unselected tabs drop the custom view and fall back to the
 * TabLayout's default rendering.
 */
package com.garveto.jinyong.listener;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private ViewPager vpFindFragmentPager;
    private Context mContext;
    private int textSizeSp;
    public TabSelectedListener(ViewPager vpFindFragmentPager, int textSizeSp, Context mContext, TabLayout.Tab tab) {
        this.vpFindFragmentPager = vpFindFragmentPager;
        this.textSizeSp = textSizeSp;
        this.mContext = mContext;
        // Styles the given tab at once, without waiting for a selection callback.
        tab.setCustomView(getTextView(tab.getText()));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        vpFindFragmentPager.setCurrentItem(tab.getPosition());
        tab.setCustomView(getTextView(tab.getText()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Clearing the custom view makes the tab fall back to its default look.
        tab.setCustomView(null);

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Builds a new view on each call, so reselecting a tab replaces its earlier custom view
     * instead of reusing it.
     */
    public TextView getTextView(CharSequence text) {
        TextView textView = new TextView(mContext);
        // A PX conversion returns textSizeSp unchanged, and that value is then applied as sp, so
        // textSizeSp 18 gives 18sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSizeSp, mContext.getResources().getDisplayMetrics()));
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }
}
