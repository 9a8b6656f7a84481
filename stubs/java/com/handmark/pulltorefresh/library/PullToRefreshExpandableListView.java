/* Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView (not served by any registry), written for this project from its callers. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** A pull-to-refresh wrapper around an ExpandableListView. */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    /**
     * Unlike the library, which reads ptrMode from attrs, this stub ignores it, so the mode starts
     * as PULL_FROM_START.
     */
    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode) {
        super(context);
        setMode(mode);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView list = new ExpandableListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return AbsListViewChecks.isAtStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return AbsListViewChecks.isAtEnd(getRefreshableView());
    }
}
