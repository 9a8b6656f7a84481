package com.garveto.jinyong.widget.rvp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView (with a LinearLayoutManager whose items fill the view) that turns one page at a
 * time like a ViewPager. After a drag the page moves on if it was pulled further than the trigger
 * offset (a share of the page size), otherwise it goes back; a fling turns one page, or more for a
 * strong fling. The listener hears the old and new page once the pager rests on another page,
 * also after scrollToPosition.
 */
public class RecyclerViewPager extends RecyclerView {

    private static final float FLING_FACTOR = 0.15f;

    private float triggerOffset = 0.25f;
    /** Milliseconds per pixel of a page turn. */
    private float scrollSpeed = 0.12f;
    private OnPageChangedListener onPageChangedListener;

    /** The page shown when the current turn started. */
    private int positionBeforeScroll = NO_POSITION;
    private int smoothScrollTargetPosition = NO_POSITION;
    private boolean dragging;
    private boolean flung;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    /** Share of a page to pull before letting go turns it; 0.1 is a tenth. */
    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    /** Milliseconds per pixel of a page turn; a tiny value turns pages at once. */
    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    /**
     * To call after pages were inserted before the current one: the page shown keeps its place on
     * screen but not its position, so the pager takes the position afresh.
     */
    public void notifyPagesLoaded() {
        positionBeforeScroll = getCurrentPosition();
        smoothScrollTargetPosition = NO_POSITION;
    }

    private boolean isHorizontal() {
        return getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
    }

    /**
     * The page nearest to the centre of the view, or -1 while there is none.
     */
    public int getCurrentPosition() {
        int count = getChildCount();
        if (count == 0) {
            return NO_POSITION;
        }
        boolean horizontal = isHorizontal();
        int center = horizontal ? getWidth() / 2 : getHeight() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2
                    : (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (getLayoutManager() == null || getAdapter() == null) {
            return;
        }
        if (positionBeforeScroll == NO_POSITION) {
            positionBeforeScroll = getCurrentPosition();
        }
        smoothScrollTargetPosition = Math.max(0, Math.min(position, getAdapter().getItemCount() - 1));
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollSpeed;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(smoothScrollTargetPosition);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    public void scrollToPosition(int position) {
        final int before = getCurrentPosition();
        smoothScrollTargetPosition = NO_POSITION;
        positionBeforeScroll = NO_POSITION;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            // page aligned to the start, like a turn
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            super.scrollToPosition(position);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                notifyPageChanged(before, getCurrentPosition());
            }
        });
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int velocity = isHorizontal() ? velocityX : velocityY;
        int current = positionBeforeScroll != NO_POSITION ? positionBeforeScroll : getCurrentPosition();
        if (getAdapter() == null || current == NO_POSITION || velocity == 0
                || Math.abs(velocity) < getMinFlingVelocity()) {
            return super.fling(velocityX, velocityY);
        }
        int pageSize = isHorizontal() ? getWidth() : getHeight();
        // one page for an ordinary fling, more for a strong one
        int pages = Math.max(1, pageSize > 0 ? (int) Math.abs(velocity * FLING_FACTOR / pageSize) : 1);
        flung = true;
        smoothScrollToPosition(velocity > 0 ? current + pages : current - pages);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            dragging = true;
            flung = false;
            if (positionBeforeScroll == NO_POSITION) {
                positionBeforeScroll = getCurrentPosition();
            }
        } else if (state == SCROLL_STATE_IDLE) {
            if (dragging && !flung) {
                dragging = false;
                int target = getDragTarget();
                if (target != NO_POSITION && !isAligned(target)) {
                    smoothScrollToPosition(target);
                    return;
                }
            }
            dragging = false;
            flung = false;
            int current = getCurrentPosition();
            int before = positionBeforeScroll;
            positionBeforeScroll = NO_POSITION;
            smoothScrollTargetPosition = NO_POSITION;
            notifyPageChanged(before, current);
        }
    }

    /**
     * Where a let-go drag should end: the next or the previous page when the page it started on
     * was pulled further than the trigger offset that way, else that page again.
     */
    private int getDragTarget() {
        if (positionBeforeScroll == NO_POSITION || getLayoutManager() == null) {
            return getCurrentPosition();
        }
        View start = getLayoutManager().findViewByPosition(positionBeforeScroll);
        if (start == null) {
            return getCurrentPosition();
        }
        int pageSize = isHorizontal() ? getWidth() : getHeight();
        int offset = isHorizontal() ? start.getLeft() : start.getTop();
        if (offset < -pageSize * triggerOffset) {
            return Math.min(positionBeforeScroll + 1, getAdapter().getItemCount() - 1);
        } else if (offset > pageSize * triggerOffset) {
            return Math.max(positionBeforeScroll - 1, 0);
        }
        return positionBeforeScroll;
    }

    private boolean isAligned(int position) {
        View view = getLayoutManager().findViewByPosition(position);
        return view != null && (isHorizontal() ? view.getLeft() : view.getTop()) == 0;
    }

    private void notifyPageChanged(int oldPosition, int newPosition) {
        if (onPageChangedListener != null && newPosition != oldPosition) {
            onPageChangedListener.onPageChanged(oldPosition, newPosition);
        }
    }

    public interface OnPageChangedListener {
        /**
         * @param oldPosition the page shown before, -1 if unknown
         */
        void onPageChanged(int oldPosition, int newPosition);
    }
}
