/*
 * Builds a wheel of country and region names for a PickerDialog. The names come from the
 * platform's region codes, shown in the default locale and sorted for that language.
 * createPickerView fills both the areas list and the wheel, and wheel value i is list index i.
 * getSelectedNode relies on that match, so call it only after the dialog has built its view.
 */
package com.garveto.jinyong.widget.picker;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Picks a country or region, named in the device's language and sorted by that name. The areas
 * come from the platform's list of region codes.
 */
public class AreaPicker extends PickerDialog {

    private List<PickerNode> areas;
    private NumberPicker numberPicker;

    public static AreaPicker newInstance(int id, PickerListener listener) {
        AreaPicker picker = new AreaPicker();
        picker.init(id, listener);
        return picker;
    }

    @Override
    View createPickerView(Context context) {
        areas = loadAreas();
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getText();
        }
        numberPicker = new NumberPicker(context);
        // Keeps the wheel's text field from taking focus, so no keyboard opens and names can be
        // chosen only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(names.length - 1);
        numberPicker.setDisplayedValues(names);
        // The wheel stops at the first and last name instead of wrapping around.
        numberPicker.setWrapSelectorWheel(false);
        return numberPicker;
    }

    private static List<PickerNode> loadAreas() {
        List<PickerNode> list = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // An empty language with the region code gives the region's name in the default
            // locale, and null marks a top-level node.
            list.add(new PickerNode(new Locale("", code).getDisplayCountry(), null));
        }
        // The default locale's collation orders accented names next to their base letters. Plain
        // String order would put them after 'z'.
        final Collator collator = Collator.getInstance();
        Collections.sort(list, new Comparator<PickerNode>() {
            @Override
            public int compare(PickerNode a, PickerNode b) {
                return collator.compare(a.getText(), b.getText());
            }
        });
        return list;
    }

    /** The area shown in the wheel. */
    public PickerNode getSelectedNode() {
        return areas.get(numberPicker.getValue());
    }
}
