package com.garveto.jinyong.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Trims the gap between the font metrics and the drawn glyphs above the first line and below the
 * last line.
 */
@SuppressLint("AppCompatCustomView")
public class NoSpaceTextView extends TextView {
	// latch the remeasure flag (set in setText) for use in onMeasure
	private boolean pendingRemeasure = false;
	// the amount last added to the top padding, so it is not applied twice
	private int appliedTopAdjust = 0;

	public NoSpaceTextView(Context context) {
		super(context);
	}

	public NoSpaceTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSpaceTextView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		adjustVerticalPadding(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Needs at least one line in the layout; with none, lines[0] throws.
	 */
	private void adjustVerticalPadding(int widthMeasureSpec,
			int heightMeasureSpec) {
		// get the original text as an array of string split by lines
		String[] lines = getLinesText();

		// get the firstline text Rect
		Paint paint = getPaint();
		Rect bounds = new Rect();
		String txt = lines[0];
		paint.getTextBounds(txt, 0, txt.length(), bounds);

		// get font metrics and calculate the height that should be removed
		Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
		paint.getFontMetricsInt(metrics);
		// For glyphs inside the font's top extent this is negative: top -30 and glyph top -22 give
		// -8, cutting the top padding by 8.
		int extraHeight = metrics.top - bounds.top;

		// modify padding top accordingly
		int baseTop = getPaddingTop() - appliedTopAdjust;
		appliedTopAdjust = extraHeight;
		setPadding(getPaddingLeft(), extraHeight + baseTop,
				getPaddingRight(), getPaddingBottom());

		// get the last line text Rect and calculate the height that should be
		// removed
		txt = lines[lines.length - 1];
		paint.getTextBounds(txt, 0, txt.length(), bounds);
		// Bottom 8 with glyph bottom 3 removes 5 px from the measured height.
		extraHeight = metrics.bottom - bounds.bottom;

		// modify the measure dimensions accordingly.
		setMeasuredDimension(getMeasuredWidth(),
				getMeasuredHeight() - extraHeight);

		// the text changed since the last measure, so measure once more
		if (pendingRemeasure) {
			// Cleared before measure() because that re-enters onMeasure; the flag limits it to one
			// extra pass.
			pendingRemeasure = false;
			measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private String[] getLinesText() {
		String[] lines = new String[getLineCount()];

		String txt = getText().toString();

		Layout layout = getLayout();

		// Each line runs from the previous line end to this one, so a line break stays with the
		// line it ends.
		for (int i = 0, ind = 0; i < getLineCount(); i++) {
			int next = layout.getLineEnd(i);

			lines[i] = txt.substring(ind, next);

			ind = next;
		}

		return lines;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		pendingRemeasure = true;
	}

}
