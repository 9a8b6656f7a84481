/*
 * Draws a horizontal seek bar whose thumb is a pill holding the time text, placed by progress over
 * maxProgress across the width left after padding and the thumb itself. Touch events set dragging,
 * move progress with the finger through moveTo, and report only on ACTION_UP; while dragging,
 * setProgress returns early so the player's updates do not pull the thumb away. Sizes given in dp
 * or sp are converted to pixels when set.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Play progress bar in seconds: a thin track, the played part over it, and a rounded thumb that
 * shows "played/total" as mm:ss. Dragging the thumb moves it freely; the new position goes to the
 * listener when the finger lifts. Player updates through setProgress are ignored while dragging.
 */
public class CustomSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Both bar heights are held in pixels; the setters take dp and convert them.
     */
    private float progressBarHeight;
    private float cacheProgressBarHeight;
    private int progressBarColor = 0xFFE66A17;
    private int cacheProgressBarColor = 0xFFE6E4E4;
    private int textBgColor = 0xFFE66A17;
    private int textColor = 0xFFFFFFFF;
    private float textSize;
    /**
     * Space between the thumb text and the thumb's edges, added on each side.
     */
    private final float textPaddingH;
    private final float textPaddingV;

    /**
     * Counts in seconds; progress stays within 0..maxProgress through setProgress, setMaxProgress
     * and moveTo.
     */
    private int maxProgress = 100;
    private int progress;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;

    private SeekBarListener progressListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBarHeight = dp(1);
        cacheProgressBarHeight = dp(1.5f);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        textPaddingH = dp(8);
        textPaddingV = dp(3);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Height of the played part, in dp. */
    public void setProgressBarHeight(float height) {
        progressBarHeight = dp(height);
        invalidate();
    }

    /** Height of the track under the played part, in dp. */
    public void setCacheProgressBarHeight(float height) {
        cacheProgressBarHeight = dp(height);
        invalidate();
    }

    /** @param colorRes a color resource id */
    public void setProgressBarColor(int colorRes) {
        progressBarColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** @param colorRes a color resource id */
    public void setCacheProgressBarColor(int colorRes) {
        cacheProgressBarColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** @param colorRes a color resource id for the thumb */
    public void setTextBgColor(int colorRes) {
        textBgColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** @param colorRes a color resource id for the thumb text */
    public void setTextColor(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** @param size thumb text size in sp */
    public void setTextSize(int size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        // Text size changes the thumb height, which onMeasure uses, so layout is requested as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // Negative maxima become 0, and progress is cut down so it never passes the new maximum.
        this.maxProgress = Math.max(0, maxProgress);
        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        // Drops player updates during a drag so the thumb stays under the finger.
        if (dragging) {
            return;
        }
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setProgressListener(SeekBarListener progressListener) {
        this.progressListener = progressListener;
    }

    private String getThumbText() {
        return formatTime(progress) + "/" + formatTime(maxProgress);
    }

    /** 75 gives "01:15"; minutes are not wrapped into hours, so 3725 gives "62:05". */
    private static String formatTime(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private float getThumbWidth() {
        paint.setTextSize(textSize);
        // The width follows the text measured at the current textSize, so it is recomputed on
        // every draw and every move.
        return paint.measureText(getThumbText()) + textPaddingH * 2;
    }

    private float getThumbHeight() {
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent + textPaddingV * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the taller of the thumb and the two bars, rounded up, plus vertical padding;
        // the width takes what the parent offers through getDefaultSize.
        int wanted = (int) Math.ceil(Math.max(getThumbHeight(), Math.max(progressBarHeight, cacheProgressBarHeight)))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    /** Left edge of the thumb for the current progress. */
    private float getThumbLeft(float thumbWidth) {
        // The thumb moves within the width left after padding and its own width, so it never
        // overhangs the end. Example: width 300, no padding and a thumb of 100 give a range of
        // 200; progress 30 of 120 gives ratio 0.25 and a left edge of 50.
        float range = getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
        // A maxProgress of 0 puts the thumb at the left instead of dividing by zero.
        float ratio = maxProgress > 0 ? (float) progress / maxProgress : 0;
        return getPaddingLeft() + Math.max(0, range) * ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the content area; bars, thumb and text are all centred on it.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float thumbWidth = getThumbWidth();
        float thumbHeight = getThumbHeight();
        float thumbLeft = getThumbLeft(thumbWidth);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cacheProgressBarColor);
        canvas.drawRect(left, centerY - cacheProgressBarHeight / 2, right, centerY + cacheProgressBarHeight / 2, paint);

        paint.setColor(progressBarColor);
        // The played part runs from the left edge to the thumb's centre, so it ends under the
        // thumb.
        canvas.drawRect(left, centerY - progressBarHeight / 2, thumbLeft + thumbWidth / 2, centerY + progressBarHeight / 2, paint);

        paint.setColor(textBgColor);
        rect.set(thumbLeft, centerY - thumbHeight / 2, thumbLeft + thumbWidth, centerY + thumbHeight / 2);
        canvas.drawRoundRect(rect, thumbHeight / 2, thumbHeight / 2, paint);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that puts the text's ascent-to-descent box in the middle, on centerY.
        float baseline = centerY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(getThumbText(), thumbLeft + textPaddingH, baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views when disabled or when there is no
        // length to seek in.
        if (!isEnabled() || maxProgress <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    // Stops a scrolling parent such as DetailScrollView from taking the gesture
                    // over while the thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // The last finger position is applied before the listener reads progress.
                moveTo(event.getX());
                dragging = false;
                if (progressListener != null) {
                    progressListener.onProgressChanged(progress);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without reporting; progress keeps the dragged value until
                // the next setProgress.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The thumb's centre follows the finger. */
    private void moveTo(float x) {
        float thumbWidth = getThumbWidth();
        float range = getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
        // A view no wider than the thumb leaves no room to move, so progress is left as it was.
        if (range <= 0) {
            return;
        }
        // Inverse of getThumbLeft, aiming the thumb's centre at the finger: with range 200 and a
        // thumb of 100, x = 150 gives ratio 0.5 and, for a maximum of 120, progress 60.
        float ratio = (x - getPaddingLeft() - thumbWidth / 2) / range;
        ratio = Math.max(0, Math.min(1, ratio));
        progress = Math.round(ratio * maxProgress);
        invalidate();
    }

    /**
     * Gets the position, in seconds, that the user dragged the bar to.
     */
    public interface SeekBarListener {
        void onProgressChanged(int progress);
    }
}
