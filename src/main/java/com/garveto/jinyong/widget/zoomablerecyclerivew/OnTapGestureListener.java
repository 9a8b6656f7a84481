package com.garveto.jinyong.widget.zoomablerecyclerivew;

/**
 * Taps on the comic reader's pages, at the tap's point in the view.
 */
public interface OnTapGestureListener {
    /** A single tap. */
    void onSingleTap(float x, float y);

    /** A long press. */
    void onLongPress(float x, float y);
}
