package com.garveto.jinyong.widget.zoomablerecyclerivew;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The comic reader's page list, which can be zoomed: pinch between 1x and the scale factor, or
 * double tap (when enabled) to switch between 1x and the scale factor around the tapped point.
 * While zoomed, dragging across the reading direction moves the view sideways (or up and down for a
 * horizontal list); along the reading direction the list scrolls as usual. Single taps and long
 * presses go to the tap listener.
 */
public class ZoomableRecyclerView extends RecyclerView {

    private static final long ZOOM_MILLIS = 200;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private OnTapGestureListener tapListener;
    private boolean vertical = true;
    private boolean doubleTap = true;
    private float maxScale = 2f;

    private float scale = 1f;
    private float tranX;
    private float tranY;
    private ValueAnimator zoomAnimator;

    public ZoomableRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e.getX(), e.getY());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTap) {
                    return false;
                }
                zoomTo(scale > 1f ? 1f : maxScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    if (vertical) {
                        tranX -= distanceX;
                    } else {
                        tranY -= distanceY;
                    }
                    clampTranslation();
                    invalidate();
                }
                return false;
            }
        });
    }

    /** True when the list scrolls up and down. */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /** The largest zoom, and the one a double tap goes to. */
    public void setScaleFactor(float scaleFactor) {
        this.maxScale = scaleFactor;
    }

    public void setDoubleTap(boolean doubleTap) {
        this.doubleTap = doubleTap;
    }

    public void setTapListenerListener(OnTapGestureListener tapListener) {
        this.tapListener = tapListener;
    }

    /** Scales around the point (x, y) of the view, which stays where it is. */
    private void setScale(float newScale, float x, float y) {
        newScale = Math.max(1f, Math.min(newScale, maxScale));
        tranX = x - (x - tranX) * newScale / scale;
        tranY = y - (y - tranY) * newScale / scale;
        scale = newScale;
        clampTranslation();
        invalidate();
    }

    /** The zoomed content always covers the view: at 2x on a 1000 px wide view, tranX is -1000..0. */
    private void clampTranslation() {
        tranX = Math.max((1f - scale) * getWidth(), Math.min(0f, tranX));
        tranY = Math.max((1f - scale) * getHeight(), Math.min(0f, tranY));
    }

    private void zoomTo(float target, final float x, final float y) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zoomAnimator = ValueAnimator.ofFloat(scale, target);
        zoomAnimator.setDuration(ZOOM_MILLIS);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScale((Float) animation.getAnimatedValue(), x, y);
            }
        });
        zoomAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // a second finger means a pinch, whatever page is under the first one
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // no scrolling while pinching
        if (scaleDetector.isInProgress() || ev.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampTranslation();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(tranX, tranY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
