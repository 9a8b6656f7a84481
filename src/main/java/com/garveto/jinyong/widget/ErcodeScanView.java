/*
 * Paints a scanner viewfinder and redraws itself every ANIMATION_DELAY milliseconds to animate it.
 * Each onDraw recomputes the square frame from the current size and paints the mask, the corners
 * and the laser. It then swaps out the list of possible result points: the decode thread goes on
 * adding to a fresh list while the list just taken is drawn now, and again as smaller dots on the
 * next frame.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * QR scan overlay: dims everything outside a centred square frame, draws the frame corners and a
 * laser line that sweeps down the frame, and marks the possible result points the decoder reports
 * (through ViewfinderResultPointCallback) until the next frames replace them.
 */
public class ErcodeScanView extends View {

    /**
     * Gap in milliseconds between redraws of the frame area.
     */
    private static final long ANIMATION_DELAY = 30L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFE66A17;
    private static final int POINT_COLOR = 0xC0FFBD21;
    /**
     * At 21 points the oldest 11 are cleared, leaving the newest 10.
     */
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    /**
     * -1 lies above any frame, so the first draw restarts the laser at the frame's top.
     */
    private int laserTop = -1;

    /** Points found since the last frame was drawn, and the points drawn last time (faded). */
    private List<ResultPoint> possibleResultPoints = new ArrayList<>(5);
    private List<ResultPoint> lastPossibleResultPoints;

    public ErcodeScanView(Context context) {
        this(context, null);
    }

    public ErcodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Called from the decode thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        // Locks the list that was current on entry; onDraw may already have swapped in a new one,
        // and it locks this same old list while drawing it.
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > MAX_RESULT_POINTS) {
                // keep only the newest half
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
            }
        }
    }

    /** The frame is a square of five eighths of the shorter side, centred. */
    private void updateFrame() {
        int width = getWidth();
        int height = getHeight();
        // Example: 1080 x 1920 gives a side of 675 and a frame from (202, 622) to (877, 1297).
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateFrame();
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the frame: above it, left of it, right of it and
        // below it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // corners
        int cornerLength = (int) (18 * density);
        // At density 2 each corner is an L of two 36 x 6 pixel bars.
        int cornerWidth = (int) (3 * density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // laser line, moving down and starting again at the top
        if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
            laserTop = frame.top;
        }
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + density * 2, paint);
        // Steps 3dp per drawn frame; at density 2 a 600-pixel frame takes 100 steps, roughly 3
        // seconds at one step each 30 ms.
        laserTop += (int) (3 * density);

        // possible result points, given in frame coordinates
        List<ResultPoint> currentPossible = possibleResultPoints;
        List<ResultPoint> currentLast = lastPossibleResultPoints;
        // No new points since the last draw, so the older batch is drawn one last time below and
        // nothing is left for the next frame.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            // The swap comes before drawing, so points reported from now on go into the new list.
            possibleResultPoints = new ArrayList<>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setColor(POINT_COLOR);
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
        }
        // The batch drawn on the previous frame appears once more as 3-pixel dots at lower alpha.
        if (currentLast != null) {
            paint.setColor(POINT_COLOR);
            paint.setAlpha(POINT_COLOR >>> 25);
            synchronized (currentLast) {
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }
            paint.setAlpha(0xFF);
        }

        // Only the frame area is invalidated, since the laser and the dots are the only parts that
        // move.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
