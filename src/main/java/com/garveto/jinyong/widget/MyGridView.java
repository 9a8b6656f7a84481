/*
 * Makes a GridView measure tall enough to show all its rows instead of scrolling them.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 定义一个GridView，让它整个高度显示（不用滚动）
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, and with AT_MOST the grid
        // grows to its content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
