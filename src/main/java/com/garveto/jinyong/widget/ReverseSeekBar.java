/*
 * A DiscreteSeekBar whose direction comes from a flag instead of the view's layout direction.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ReverseSeekBar extends DiscreteSeekBar {
    public ReverseSeekBar(Context context) {
        super(context);
    }

    public ReverseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean reverse = false;

    /**
     * Returns only the flag, so the layout direction has no effect here.
     */
    @Override
    public boolean isRtl() {
        return reverse;

    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        // Redraws so the new direction shows at once.
        invalidate();
    }

}
