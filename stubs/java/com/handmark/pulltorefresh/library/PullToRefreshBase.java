/* Stand-in for Android-PullToRefresh's PullToRefreshBase (not served by any registry), written for this project from its callers. */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A FrameLayout holding the real scrolling view (getRefreshableView()). When that view is scrolled
 * to its start (or end) and the user drags further, the content follows the finger and a header
 * (or footer) with a label shows up; releasing past the header's height starts the refresh and
 * calls the listener. onRefreshComplete() slides the content back.
 *
 * Children given in a layout file, or added with addView, go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which ends of the view may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Tells a pull from the start (down) from one from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int HEADER_HEIGHT_DP = 56;
    private static final int SCROLL_BACK_MS = 250;

    private final T refreshableView;
    private final LinearLayout headerLayout;
    private final LinearLayout footerLayout;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private final int headerHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    /** The end being pulled or refreshed: true for the start, false for the end. */
    private boolean fromStart = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private boolean beingDragged;
    private float initialX;
    private float initialY;
    /** Content offset in pixels: positive moves the content down (header shows), negative up. */
    private int offset;
    private ValueAnimator offsetAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshableView = createRefreshableView(context, attrs);
        // The layout's padding and background stay on the wrapper only, so they are not applied twice.
        refreshableView.setPadding(0, 0, 0, 0);
        refreshableView.setBackground(null);
        addViewInternal(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerProgress = newProgress(context);
        headerLabel = newLabel(context);
        headerLayout = newBar(context, headerProgress, headerLabel, Gravity.TOP);
        footerProgress = newProgress(context);
        footerLabel = newLabel(context);
        footerLayout = newBar(context, footerProgress, footerLabel, Gravity.BOTTOM);
        applyOffset(0);
    }

    /**
     * Builds the real scrolling view; attrs are the wrapper's, so list attributes apply to it. The
     * view must get an id of its own, since the attrs also carry the wrapper's.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.DISABLED;
        }
        this.mode = mode;
        if (state != State.REFRESHING) {
            reset();
        }
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Shows the header as if pulled from the start and calls the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (state == State.REFRESHING) {
            return;
        }
        fromStart = !(mode == Mode.PULL_FROM_END);
        startRefreshing(doScroll);
    }

    /** Ends the refresh: the header or footer slides away. Safe to call when not refreshing. */
    public final void onRefreshComplete() {
        if (state == State.REFRESHING || offset != 0) {
            state = State.RESET;
            updateLabels();
            animateOffsetTo(0);
        }
    }

    // ---- touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list).
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                return (mode.allowsStart() && isReadyForPullStart()) || (mode.allowsEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                if (beingDragged) {
                    float pulled = (event.getY() - initialY) / FRICTION;
                    int newOffset = fromStart ? Math.max(0, Math.round(pulled)) : Math.min(0, Math.round(pulled));
                    applyOffset(newOffset);
                    State pullState = Math.abs(newOffset) >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    if (pullState != state) {
                        state = pullState;
                        updateLabels();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing(true);
                    } else {
                        state = State.RESET;
                        updateLabels();
                        animateOffsetTo(0);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
            fromStart = true;
        } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
            fromStart = false;
        } else {
            return;
        }
        beingDragged = true;
        // The offset is measured from here, so the content does not jump by the slop.
        initialY = event.getY();
        cancelAnimation();
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    // ---- refreshing

    private void startRefreshing(boolean doScroll) {
        state = State.REFRESHING;
        updateLabels();
        int target = fromStart ? headerHeight : -headerHeight;
        if (doScroll) {
            animateOffsetTo(target);
        } else {
            applyOffset(target);
        }
        callRefreshListener();
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        state = State.RESET;
        beingDragged = false;
        cancelAnimation();
        updateLabels();
        applyOffset(0);
    }

    private void updateLabels() {
        boolean refreshing = state == State.REFRESHING;
        headerProgress.setVisibility(refreshing && fromStart ? VISIBLE : GONE);
        footerProgress.setVisibility(refreshing && !fromStart ? VISIBLE : GONE);
        if (refreshing) {
            headerLabel.setText("正在刷新...");
            footerLabel.setText("正在加载...");
        } else if (state == State.RELEASE_TO_REFRESH) {
            headerLabel.setText("松开刷新");
            footerLabel.setText("松开加载更多");
        } else {
            headerLabel.setText("下拉刷新");
            footerLabel.setText("上拉加载更多");
        }
    }

    private void animateOffsetTo(int target) {
        cancelAnimation();
        if (offset == target) {
            return;
        }
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(SCROLL_BACK_MS);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }

    private void cancelAnimation() {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
            offsetAnimator = null;
        }
    }

    /** Moves the content by offset pixels and brings the header or footer along with it. */
    private void applyOffset(int offset) {
        this.offset = offset;
        refreshableView.setTranslationY(offset);
        headerLayout.setTranslationY(Math.max(offset, 0) - headerHeight);
        footerLayout.setTranslationY(Math.min(offset, 0) + headerHeight);
        headerLayout.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footerLayout.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    // ---- child views

    /** Layout children and addView calls go to the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        T view = getRefreshableView();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("The refreshable view cannot hold children");
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    private LinearLayout newBar(Context context, ProgressBar progress, TextView label, int gravity) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        bar.addView(progress);
        bar.addView(label);
        addViewInternal(bar, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, gravity));
        return bar;
    }

    private ProgressBar newProgress(Context context) {
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = headerHeight / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = headerHeight / 4;
        progress.setLayoutParams(params);
        progress.setVisibility(GONE);
        return progress;
    }

    private TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.GRAY);
        return label;
    }
}
