package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid that layouts name GridViewNoScroll: MyGridView under this name, so it measures every
 * row and shows at full height inside a scrolling parent.
 */
public class GridViewNoScroll extends MyGridView {

    public GridViewNoScroll(Context context) {
        super(context, null);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
