package com.garveto.jinyong.widget.zoomablerecyclerivew;

/**
 * Taps on the comic reader's pages, at the tap's point in the view.
 */
public interface OnTapGestureListener {
    /** A single tap. */
    void onLeftStick(float x, float y);

    /** A long press. */
    void onRightStick(float x, float y);
}
