/*
 * Draws a vertical strip of index words in equal-height rows and reports the word under the finger
 * as it is pressed or dragged. setWords replaces the list and asks for a new measure, onMeasure
 * derives the row height, and onDraw and onTouchEvent both depend on that height. touchedIndex is
 * shared between touch and drawing, so the touched row stays highlighted until the finger lifts.
 */
package com.garveto.jinyong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garveto.jinyong.R;

import java.util.ArrayList;
import java.util.List;

public class IndexView extends View {
    private Paint paint;
    private float mItemHeight;
    private float mItemWidth;
    public List<String> words;
    private String[] navigations;
    /**
     * -1 means no row is touched.
     */
    private int touchedIndex = -1;

    public IndexView(Context context) {
        super(context);
        init();
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.isAntiAlias();
        paint.setColor(getResources().getColor(R.color._262321));
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.font_11sp));
        words = new ArrayList<>();
    }

    public void setWords(List<String> words) {
        this.words.clear();
        this.words.addAll(words);
        // row height is worked out in onMeasure, so new words need a new measure and draw
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (words.size() != 0) {
            mItemWidth = getMeasuredWidth();
            // Integer division: height 530 with 25 words gives 510/25 = 20, not 20.4. An empty
            // list skips this and keeps the old sizes, avoiding division by zero.
            mItemHeight = (getMeasuredHeight() - 20) / words.size();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < words.size(); i++) {
            String s = words.get(i);
            if (touchedIndex == i) {
                paint.setColor(getResources().getColor(R.color.font_3));
            } else {
                paint.setColor(getResources().getColor(R.color.font_2));
            }

            Rect rect = new Rect();
            // Only the first character is measured, so each word must be non-empty or this throws.
            paint.getTextBounds(s, 0, 1, rect);
            float widthOfStr = rect.width();
            float heightOStr = rect.height();
            float xOfText = mItemWidth / 2 - widthOfStr / 2;
            // Baseline sits at the row centre plus half the text height: row 2, 20 px rows, 10 px
            // text gives 40+10+5 = 55.
            float yOfText = mItemHeight * i + mItemHeight / 2 + heightOStr / 2;
            canvas.drawText(s, xOfText, yOfText, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero, so y slightly above the top (e.g. -5 with 20 px
                // rows) still maps to row 0.
                int postion = (int) (event.getY() / mItemHeight);
                // The listener fires only when the row changes, not on every move inside a row.
                if (postion != touchedIndex) {
                    touchedIndex = postion;
                    invalidate();
                    // Rows past the last word still update touchedIndex, but this range check
                    // keeps them from reaching the listener.
                    if (onIndexChangedListener != null && touchedIndex < words.size() && touchedIndex >= 0) {
                        onIndexChangedListener.onIndexChanged(words.get(touchedIndex));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void notifyDataSetChanged() {
        navigations = getResources().getStringArray(R.array.navigation);
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    /** 选中索引变化时的监听 **/
    OnIndexChangedListener onIndexChangedListener;

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.onIndexChangedListener = listener;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String word);
    }
}
