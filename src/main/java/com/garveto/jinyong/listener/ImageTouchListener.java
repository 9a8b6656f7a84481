/*
 * Pans and pinch-zooms an ImageView's picture by rebuilding one Matrix on each touch event and
 * setting it back on the view. A gesture starts from the view's current image matrix. Moves are
 * then measured against savedMatrix, the matrix when the drag or pinch began, so offsets and
 * ratios do not add up event by event. mode, start, mid and startDistance carry the gesture state
 * from call to call.
 */
package com.garveto.jinyong.listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves an ImageView's picture with one finger and zooms it with two, through the view's image
 * matrix (the view's scale type must be MATRIX).
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    /**
     * Picks what ACTION_MOVE does: NONE ignores moves, DRAG translates, ZOOM scales.
     */
    private int mode = NONE;
    private float startDistance;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting from the view's own matrix keeps the picture where it is instead of
                // jumping.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // a tiny spread gives no usable ratio
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Resetting to savedMatrix first applies the whole offset from the touch-down
                    // point once, e.g. a finger 30 px right of start gives a 30 px translate.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDistance = distance(event);
                    if (newDistance > 10f) {
                        matrix.set(savedMatrix);
                        // E.g. fingers first 100 px apart and now 150 give 1.5, scaled around the
                        // midpoint fixed when the pinch began.
                        float ratio = newDistance / startDistance;
                        matrix.postScale(ratio, ratio, mid.x, mid.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Once a finger lifts, moves of the remaining finger do nothing until the next
                // ACTION_DOWN.
                mode = NONE;
                break;
        }
        view.setImageMatrix(matrix);
        // Consuming every event keeps the whole gesture coming to this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
