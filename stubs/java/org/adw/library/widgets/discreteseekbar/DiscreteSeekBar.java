/* Stand-in for the DiscreteSeekBar library (not served by any registry), written for this project from its callers. */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal seek bar over whole numbers from min to max. It draws a track, the part up to the
 * thumb in the accent colour, and a thumb that grows while dragged to show the current value.
 * isRtl() decides which end holds min; subclasses may override it.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private boolean dragging;
    private OnProgressChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;
    private final float thumbRadius;
    private final float pressedThumbRadius;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attribute set goes only to View, so library attributes such as dsb_min, dsb_max and
        // dsb_value set in XML have no effect here. The library reads them in its constructor.
        // Colors come from the theme's colorAccent or the fixed values below.
        super(context, attrs, defStyleAttr);
        trackHeight = dp(2);
        thumbRadius = dp(6);
        pressedThumbRadius = dp(14);

        int accent = 0xFF009688;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = a.getColor(0, accent);
        a.recycle();
        trackPaint.setColor(0xFFB0B0B0);
        progressPaint.setColor(accent);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));

        setFocusable(true);
        setClickable(true);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        setProgress(progress, false);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        setProgress(progress, false);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public boolean isDragging() {
        return dragging;
    }

    /** True when min sits at the right end. */
    public boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    // ---- measuring and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(pressedThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    /** Left and right ends of the track, kept inside the view so the grown thumb fits. */
    private float trackStart() {
        return getPaddingLeft() + pressedThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - pressedThumbRadius;
    }

    private float thumbX() {
        float fraction = max == min ? 0f : (progress - min) / (float) (max - min);
        if (isRtl()) {
            fraction = 1f - fraction;
        }
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = trackStart();
        float end = trackEnd();
        float thumb = thumbX();
        float half = trackHeight / 2f;
        canvas.drawRect(start, cy - half, end, cy + half, trackPaint);
        if (isRtl()) {
            canvas.drawRect(thumb, cy - half, end, cy + half, progressPaint);
        } else {
            canvas.drawRect(start, cy - half, thumb, cy + half, progressPaint);
        }
        if (dragging) {
            // While dragging, this stub writes the value inside the enlarged thumb on the bar
            // itself. The library instead shows the value in a floating marker balloon above the
            // thumb.
            canvas.drawCircle(thumb, cy, pressedThumbRadius, progressPaint);
            float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(progress), thumb, textY, textPaint);
        } else {
            canvas.drawCircle(thumb, cy, thumbRadius, progressPaint);
        }
    }

    // ---- input

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgress(valueAt(event.getX()), true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress(valueAt(event.getX()), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setProgress(valueAt(event.getX()), true);
                    }
                    dragging = false;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int valueAt(float x) {
        float width = trackEnd() - trackStart();
        float fraction = width <= 0 ? 0f : (x - trackStart()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (isRtl()) {
            fraction = 1f - fraction;
        }
        return min + Math.round(fraction * (max - min));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            boolean towardsMax = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) != isRtl();
            setProgress(progress + (towardsMax ? 1 : -1), true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
