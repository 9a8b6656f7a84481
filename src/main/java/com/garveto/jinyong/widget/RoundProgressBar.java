/*
 * Draws a ring, a progress arc and a centred percentage from max and progress. Both setters are
 * synchronized and end with postInvalidate, and onDraw copies the pair under the same lock, so a
 * download thread can update them while the UI thread draws a matching pair.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round download progress: a grey ring, an arc over it from twelve o'clock clockwise for the part
 * done, and the percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final int roundColor = 0xFFD1D1D1;
    private final int roundProgressColor = 0xFFE66A17;
    private final int textColor = 0xFFE66A17;
    private final float roundWidth;
    private final float textSize;

    /**
     * Invariant: 0 <= progress <= max, kept by both setters.
     */
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        // A smaller maximum pulls progress down with it.
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    /**
     * Values above max show as max.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max;
        int progress;
        synchronized (this) {
            max = this.max;
            progress = this.progress;
        }
        // Side of the largest square in the content area; the ring is centred in that area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the stroke is taken off so the ring's outer edge stays inside: 48 pixels with a
        // 4-pixel stroke give radius 22, reaching 24 from the centre.
        float radius = size / 2 - roundWidth / 2;
        // Too little room for a ring, so nothing is drawn.
        if (radius <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(roundProgressColor);
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The arc starts at -90 degrees, twelve o'clock; 30 of 120 sweeps 90 degrees, to three
        // o'clock. A max of 0 draws no arc and shows 0%.
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawArc(oval, -90, sweep, false, paint);

        // 50 of 200 shows "25%"
        int percent = max > 0 ? (int) (100L * progress / max) : 0;
        // The percentage above uses a long product, so 100 times a large progress does not
        // overflow an int before the division.
        String text = percent + "%";
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centred across by the measured text width, and down by the ascent/descent offset around
        // centerY.
        canvas.drawText(text, centerX - paint.measureText(text) / 2, centerY - (fm.ascent + fm.descent) / 2, paint);
    }
}
