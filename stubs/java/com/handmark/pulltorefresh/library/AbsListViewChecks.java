/* Part of the stand-in for Android-PullToRefresh (not served by any registry), written for this project from its callers. */
package com.handmark.pulltorefresh.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/** Edge tests shared by the list wrappers. */
final class AbsListViewChecks {

    private AbsListViewChecks() {
    }

    /** The first item is shown and its top is not scrolled above the list's top padding. */
    static boolean isAtStart(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first.getTop() >= list.getPaddingTop();
    }

    /** The last item is shown and its bottom is not below the list's bottom padding. */
    static boolean isAtEnd(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int lastIndex = list.getCount() - 1;
        if (list.getLastVisiblePosition() < lastIndex) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
