package com.garveto.jinyong.widget.lablelayout;

/**
 * An adapter of a FlowTagLayout that tells which tags start out selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
