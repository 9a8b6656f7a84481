package com.garveto.jinyong.listener;

/**
 * Hears which row of a list an action was taken on.
 */
public interface PositionListener {
    void onPositionChanged(int position);
}
