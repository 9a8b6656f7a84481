/*
 * Lays out items beyond the visible area of a linear list, sized in whole screens along its scroll
 * direction.
 */
package com.garveto.jinyong.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCacheLayoutManager extends LinearLayoutManager{

    public PreCacheLayoutManager(Context context) {
        super(context);
    }

    public PreCacheLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Zero or below turns the extra space off.
     */
    private int extraLayoutScreens = 0;

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {

        if (extraLayoutScreens > 0) {
            // Example: a vertical list 800 px tall with 2 screens set gets 1600 px of extra layout
            // space.
            return extraLayoutScreens * (getOrientation() == LinearLayoutManager.HORIZONTAL ? getWidth() : getHeight());
        } else {
            return 0;
        }
    }

    public void setExtraSpace(int screens) {
        extraLayoutScreens = screens;
    }
}
