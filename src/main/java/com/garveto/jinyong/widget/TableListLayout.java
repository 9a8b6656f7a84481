/*
 * Table layout that sets a fixed 25-pixel left padding and the table-list background in both
 * constructors, after the super call, so it replaces any padding or background from XML
 * attributes.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.garveto.jinyong.R;

public class TableListLayout extends TableLayout {

    public TableListLayout(Context context) {
        super(context);
        initialize();
    }

    public TableListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        setPadding(25, 0, 0, 0);
        setBackgroundResource(R.drawable.tablelist_bg);
    }
}
