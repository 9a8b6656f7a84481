package com.garveto.jinyong.widget.picker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

/**
 * Picks a time of day, starting at now, in the device's 12 or 24 hour format.
 */
public class TimePicker extends PickerDialog {

    public static TimePicker newInstance(int id, PickerListener listener) {
        TimePicker picker = new TimePicker();
        picker.init(id, listener);
        return picker;
    }

    @Override
    View createPickerView(Context context) {
        android.widget.TimePicker timePicker = new android.widget.TimePicker(context);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        return timePicker;
    }
}
