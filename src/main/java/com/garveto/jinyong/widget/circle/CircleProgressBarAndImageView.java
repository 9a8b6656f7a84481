/*
 * Draws a round cover image that turns, inside a progress ring. onDraw clips the image to a
 * circle, rotates the canvas by the animator's current angle, and lets ImageView draw the image.
 * It then draws the ring track and an arc whose sweep is the ratio of progress to max. The
 * animator is created on the first startRotate, paused by stopRotate and dropped on detach, so
 * each of its updates stores the angle and redraws.
 */
package com.garveto.jinyong.widget.circle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The floating play button: the cover image, cut round and turning while playing, inside a ring
 * that fills clockwise from twelve o'clock with the play progress.
 */
public class CircleProgressBarAndImageView extends ImageView {

    /** One full turn of the image takes this long. */
    private static final long TURN_MILLIS = 20000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF oval = new RectF();
    /**
     * 2 dp in pixels; the stroke width of both the track and the progress arc.
     */
    private final float ringWidth;
    private final int ringColor = 0x33000000;
    private final int progressColor = 0xFFE66A17;

    private int max = 100;
    private int progress;
    /**
     * The current turn in degrees, 0 to 360, written by the animator and read by onDraw.
     */
    private float angle;
    private ValueAnimator rotateAnimator;

    public CircleProgressBarAndImageView(Context context) {
        this(context, null);
    }

    public CircleProgressBarAndImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 2 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
    }

    public int getMax() {
        return max;
    }

    public void setProgressMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Turns the image on from the angle it stopped at. */
    public void startRotate() {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotateAnimator.setDuration(TURN_MILLIS);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The angle is stored and the view redrawn; the image turns because onDraw
                    // rotates the canvas, and the view itself is never rotated.
                    angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            rotateAnimator.start();
        } else if (rotateAnimator.isPaused()) {
            // Resuming continues from the paused value, so the image does not jump back to 0°.
            rotateAnimator.resume();
        } else if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stopRotate() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            // Pausing keeps the animator and the angle; only detaching throws it away, and the
            // next startRotate then builds a new one that starts at 0°.
            rotateAnimator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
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
        // Half the stroke is taken off so the ring fits inside the view: a 100 px view at density
        // 2 has a 4 px ring, radius 48, and a stroke from 46 to 50 px.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        if (radius <= 0) {
            return;
        }

        canvas.save();
        clipPath.reset();
        // The clip circle ends at the inner edge of the ring (46 px in that example), so the image
        // never reaches under the stroke.
        clipPath.addCircle(cx, cy, radius - ringWidth / 2, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.rotate(angle, cx, cy);
        super.onDraw(canvas);
        // Restoring before the ring is drawn leaves the ring unrotated, so progress always starts
        // at twelve o'clock.
        canvas.restore();

        ringPaint.setColor(ringColor);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // A max of 0 or less draws only the track, which also avoids dividing by zero below.
        if (max > 0) {
            ringPaint.setColor(progressColor);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // 30 of 120 sweeps a quarter turn
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(oval, -90, sweep, false, ringPaint);
        }
    }
}
