package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Outer scroll view of a detail screen: a header above a pager. While it intercepts touches it
 * scrolls itself; once the screen turns interception off (the pager has reached the top), the
 * page inside the pager scrolls instead. Pulling down while that page shows its top (the screen
 * reports isPageAtTop) hands the gesture back to this view, so the header comes down again.
 */
public class DetailScrollView extends ObservableScrollView {

    private boolean interceptTouchEvent = true;
    private Selectable detailScrollStateListener;
    private float lastY;

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public void setDetailScrollStateListener(Selectable detailScrollStateListener) {
        this.detailScrollStateListener = detailScrollStateListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // finger moving down over a page that is back at its top: the header may follow
                if (!interceptTouchEvent && dy > 0 && detailScrollStateListener != null
                        && detailScrollStateListener.isPageAtTop()) {
                    detailScrollStateListener.setInterceptTouchEvent(true);
                }
                break;
        }
        // The scroll view's own tracking always runs, so it can take over mid-gesture.
        boolean intercept = super.onInterceptTouchEvent(ev);
        return interceptTouchEvent && intercept;
    }
}
