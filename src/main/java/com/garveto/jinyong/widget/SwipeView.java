/*
 * Lets a row of two side-by-side children be dragged sideways with a ViewDragHelper, which may
 * capture either child. The callback clamps the captured child and shifts the other one by the
 * same dx, so content and menu always move as one strip. Every position change recomputes the
 * status from the content's left edge and tells the SwipeListener about changes. Releasing the
 * drag, open() or close() starts a settle that computeScroll steps frame by frame. The drag and
 * status code read contentView and menuView without null checks, so the layout has to provide both
 * children.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that slides to the left to show a menu (e.g. a delete button). The first child is the
 * row's content and fills the width; the second child is the menu, laid out just right of it.
 * Releasing past half the menu width opens the row, otherwise it closes again.
 */
public class SwipeView extends FrameLayout {

    public enum SwipeStatus {
        Open, Close, Swiping
    }

    /**
     * Created in the constructor with DragCallback; it handles capture and dragging, and also the
     * settle animations that open() and close() start.
     */
    private final ViewDragHelper dragHelper;
    private View contentView;
    private View menuView;
    /**
     * Re-read from the menu's measured width on every layout, so it is 0 until the first layout
     * and open() called before then slides to 0.
     */
    private int menuWidth;
    /**
     * Derived from the content's left edge by updateStatus; onLayout reads it so a row that is
     * open stays open across a relayout.
     */
    private SwipeStatus swipeStatus = SwipeStatus.Close;
    private SwipeListener swipeListener;
    private float downX;
    private float downY;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnSwipeStatusChangeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SwipeStatus getSwipeStatus() {
        return swipeStatus;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken in inflation order; with fewer than two children one of these stays null and
        // onLayout falls back to FrameLayout's layout.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView == null || menuView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        menuWidth = menuView.getMeasuredWidth();
        // Only Open keeps an offset, so a relayout while Swiping puts the row back at 0; with a
        // 200 px menu an open row lays out its content at -200.
        int offset = swipeStatus == SwipeStatus.Open ? -menuWidth : 0;
        layoutChildren(offset);
    }

    private void layoutChildren(int contentLeft) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(contentLeft, 0, contentLeft + width, height);
        // The menu starts where the content ends: width 1080 and content left -200 give content
        // -200..880 and menu 880..1080.
        menuView.layout(contentLeft + width, 0, contentLeft + width + menuWidth, height);
    }

    /** Shows the row closed at once, without telling the listener (for a recycled row). */
    public void reset() {
        swipeStatus = SwipeStatus.Close;
        // Aborting the helper stops any running settle, so computeScroll cannot move the row again
        // after the reset.
        dragHelper.abort();
        if (contentView != null && menuView != null) {
            layoutChildren(0);
        }
    }

    public void open() {
        // smoothSlideViewTo returns true while motion remains; the invalidate brings
        // computeScroll, which keeps calling continueSettling until the content reaches
        // -menuWidth.
        if (dragHelper.smoothSlideViewTo(contentView, -menuWidth, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close() {
        if (dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // a sideways drag keeps the list from scrolling
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    // Without this the parent list would take a mostly sideways gesture as a
                    // scroll and cancel the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }

    private void updateStatus() {
        SwipeStatus last = swipeStatus;
        int left = contentView.getLeft();
        if (left == 0) {
            swipeStatus = SwipeStatus.Close;
        } else if (left == -menuWidth) {
            swipeStatus = SwipeStatus.Open;
        } else {
            swipeStatus = SwipeStatus.Swiping;
        }
        // Callbacks fire only on a real change; reaching Swiping from Open gives none, only
        // leaving Close gives onSwipeBegin.
        if (last == swipeStatus || swipeListener == null) {
            return;
        }
        if (swipeStatus == SwipeStatus.Open) {
            swipeListener.onSwipeOpened(this);
        } else if (swipeStatus == SwipeStatus.Close) {
            swipeListener.onSwipeClosed(this);
        } else if (last == SwipeStatus.Close) {
            swipeListener.onSwipeBegin(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == contentView || child == menuView;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A nonzero range lets the helper accept horizontal drags past the touch slop and
            // scales the settle duration; with a 0 menu width no drag starts.
            return menuWidth;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int width = getMeasuredWidth();
            if (child == contentView) {
                // The content stays between -menuWidth and 0; dragging it to -300 with a 200 px
                // menu gives -200. The menu is held to width - menuWidth .. width.
                return Math.max(-menuWidth, Math.min(0, left));
            }
            return Math.max(width - menuWidth, Math.min(width, left));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // the other child moves with the one dragged
            if (changedView == contentView) {
                // Moving the other child by the same dx keeps the two edge to edge, so the status
                // can be read from contentView alone.
                menuView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            updateStatus();
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Only the position counts, not the fling velocity: with a 200 px menu, a release at
            // -120 opens the row and one at -80 closes it.
            if (contentView.getLeft() < -menuWidth / 2) {
                open();
            } else {
                close();
            }
        }
    }

    public interface SwipeListener {
        void onSwipeOpened(SwipeView view);

        void onSwipeBegin(SwipeView view);

        void onSwipeClosed(SwipeView view);
    }
}
