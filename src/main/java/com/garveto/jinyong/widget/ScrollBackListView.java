package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * A ListView whose rows can be swiped to the left to remove them. The row follows the finger and
 * always scrolls back when the finger lifts; a swipe past a third of the row's width first asks
 * the RemoveListener to remove it. Only rows whose content description is "true" (adapters set it
 * for rows the user may delete) can be swiped, and only while a RemoveListener is set.
 */
public class ScrollBackListView extends ListView {

    private static final int SCROLL_BACK_MILLIS = 250;

    private final Scroller scroller;
    private final int touchSlop;

    private RemoveListener removeListener;

    private float downX;
    private float downY;
    private int itemPosition = INVALID_POSITION;
    private View itemView;
    private boolean swiping;
    private View scrollingBackView;

    public ScrollBackListView(Context context) {
        this(context, null);
    }

    public ScrollBackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            swiping = true;
            // the list drops its own press / scroll for this gesture
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (downX - ev.getX());
                itemView.scrollTo(Math.max(0, dx), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scrollX = itemView.getScrollX();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && scrollX > itemView.getWidth() / 3
                        && removeListener != null) {
                    // header rows give a negative position
                    removeListener.removeItem(itemPosition - getHeaderViewsCount(), itemView.getTag());
                }
                scrollingBackView = itemView;
                scroller.startScroll(scrollX, 0, -scrollX, 0, SCROLL_BACK_MILLIS);
                swiping = false;
                itemView = null;
                invalidate();
                break;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            if (scrollingBackView != null) {
                scrollingBackView.scrollTo(0, 0);
            }
        }
        swiping = false;
        downX = ev.getX();
        downY = ev.getY();
        itemPosition = pointToPosition((int) downX, (int) downY);
        itemView = null;
        if (removeListener != null && itemPosition != INVALID_POSITION) {
            View child = getChildAt(itemPosition - getFirstVisiblePosition());
            if (child != null && "true".equals(String.valueOf(child.getContentDescription()))) {
                itemView = child;
            }
        }
    }

    /** A move to the left, longer than the touch slop and more sideways than up or down. */
    private boolean startsSwipe(MotionEvent ev) {
        if (itemView == null) {
            return false;
        }
        float dx = downX - ev.getX();
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollingBackView != null) {
                scrollingBackView.scrollTo(scroller.getCurrX(), 0);
            }
            postInvalidate();
        } else {
            super.computeScroll();
        }
    }

    /**
     * @param position the row's adapter position; negative for a header row
     * @param tags     the row view's tag
     */
    public interface RemoveListener {
        void removeItem(int position, Object tags);
    }
}
