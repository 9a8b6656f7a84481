package com.garveto.jinyong.v3.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base for the pages shown in the pager of a detail screen (PlayActivityV3, PlayFragment). While a
 * page's content is not pulled away from its top, the top (bar) of the page is visible and the
 * screen's DetailScrollView may take the touch back.
 */
public abstract class BaseDetailFragment extends Fragment {

    /**
     * True when nothing in this page's view is scrolled down, so its top is visible. A page whose
     * view does not exist yet has nothing scrolled and counts as visible.
     */
    public boolean isBarVisible() {
        View view = getView();
        return view == null || !canScrollUp(view);
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
