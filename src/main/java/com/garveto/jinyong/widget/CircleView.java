/*
 * Shows its image clipped to a circle and spins it with an ObjectAnimator on the view's rotation
 * property, one turn per TURN_MILLIS, looping at constant speed. The animator is built on the
 * first startRotating, paused and resumed after that, and dropped when the view leaves its window.
 */
package com.garveto.jinyong.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Round album cover that turns like a record while playing. stopRotating keeps the angle it
 * reached, and startRotating goes on from there.
 */
public class CircleView extends ImageView {

    /** One full turn takes this long. */
    private static final long TURN_MILLIS = 20000;

    private final Path clipPath = new Path();
    private ObjectAnimator rotateAnimator;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotating() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotateAnimator.setDuration(TURN_MILLIS);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        } else if (rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        } else if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stopRotating() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and forgetting the animator stops it from driving a detached view; a later
        // startRotating builds a new one, which begins again at 0 degrees.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clipPath.reset();
        // The radius is half the shorter side, so a 200 x 120 view gets a circle of radius 60
        // centred at (100, 60).
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
