/*
 * Shows the platform date widget as the view of a PickerDialog. newInstance hands the title id and
 * listener to init.
 */
package com.garveto.jinyong.widget.picker;

import android.content.Context;
import android.view.View;

/**
 * Picks a day of the calendar, starting at today.
 */
public class DatePicker extends PickerDialog {

    public static DatePicker newInstance(int id, PickerListener listener) {
        DatePicker picker = new DatePicker();
        picker.init(id, listener);
        return picker;
    }

    @Override
    View createPickerView(Context context) {
        android.widget.DatePicker datePicker = new android.widget.DatePicker(context);
        // In spinner mode this leaves only the day, month and year wheels.
        datePicker.setCalendarViewShown(false);
        return datePicker;
    }
}
