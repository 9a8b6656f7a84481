package com.garveto.jinyong.widget.picker;

/**
 * Hears how a PickerDialog was closed.
 */
public interface PickerListener {
    /** The user confirmed the choice shown. */
    void onPicked(PickerDialog dialog);

    /** The user cancelled. */
    void onCancelled(PickerDialog dialog);
}
