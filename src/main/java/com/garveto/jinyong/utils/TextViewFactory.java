/*
 * Creates a centred, fake-bold TextView that shows the given title at a fixed text size.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TextViewFactory {

    //创建加粗居中的标题文本
    public static TextView createTitleTextView(Context context, CharSequence title) {
        TextView textView = new TextView(context);
        int defaultTextSize = 18;

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the size set is 18
        // sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, defaultTextSize, context.getResources().getDisplayMetrics()));
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        return textView;
    }

}
