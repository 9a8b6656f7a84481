/*
 * Shows the navigation string array as one vertical text and fits the line spacing to the view
 * height. onSizeChanged estimates how many lines fit from the font height plus the add gap, then
 * rebuilds the text through getStringBuffer. When more than half the entries fit, every entry is
 * shown; otherwise about every step-th entry is shown with dot separators, followed by the last
 * entry.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garveto.jinyong.R;

public class NavigationTextView extends TextView {
    private String[] navigations = null;
    /**
     * height is the pixel height of one text line from getFontHeight; add is the extra gap per
     * entry, and the two together estimate how many lines fit.
     */
    private int height, add;
    private int step;

    public NavigationTextView(Context context) {
        super(context);
        initialize();
    }

    public NavigationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        notifyDataSetChanged();
        height = getFontHeight(getTextSize());
        // The view height is split among the entries, one line height is subtracted, and the
        // magnitude is kept.
        add = Math.abs(getHeight() / navigations.length - height);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < navigations.length; i++) {
            sb.append(navigations[i]);
        }
        setText(sb.toString());
        setLineSpacing(getAdd(getHeight(), getCount()), 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        System.out.println("NavigationTextView.onSizeChanged");
        // For example, h 600 with height 20 and add 10 gives 20 lines.
        int n = h / (height + add);
        setText(getStringBuffer(n).toString());
        int count = getCount();
        setLineSpacing(n > navigations.length / 2 ? getAdd(h, count) : h / count - height / 2, 1);
    }

    private int getAdd(int h, int c) {
        return h / c - height;
    }

    public StringBuffer getStringBuffer(int h) {
        StringBuffer sb = new StringBuffer();
        if (h > navigations.length / 2) {
            for (int i = 0; i < navigations.length; i++) {
                sb.append(navigations[i]);
            }
        } else {
            // When h is zero, step keeps its previous value; for example, 30 entries with h 10
            // give step 3, which samples indexes 0, 3, and so on up to 27.
            if (h != 0) step = navigations.length / h;
            for (int i = 0; i < h; i++) {
                // Clamps to the last entry when step * i runs past the array.
                int index = step * i >= navigations.length ? navigations.length - 1 : step * i;
                sb.append(navigations[index]);
                sb.append("\n");
                sb.append("·");
                sb.append("\n");
            }
            sb.append(navigations[navigations.length - 1]);
        }
        return sb;
    }

    public int getCount() {
        return length();
    }

    public String getItem(int position) {
        // Positions past the end return the last entry.
        return position >= navigations.length ? navigations[navigations.length - 1] : navigations[position];
    }

    public void notifyDataSetChanged() {
        navigations = getResources().getStringArray(R.array.navigation);
        if (getCount() != 0)
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height is taken from top to descent, rounded up, plus two pixels.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }
}
