/*
 * Shows the current time as hours and minutes and updates it on each whole second of uptime while
 * the view is attached. Attaching runs the tick once; the tick formats the calendar and posts
 * itself for the next second. Detaching removes the pending tick, and the attached flag keeps a
 * repeat attach from starting a second chain of ticks.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class MiniClockText extends AppCompatTextView {
    /**
     * Format to use with {@link DateFormat#format} that will only render hours and minutes.
     */
    public static final CharSequence timeFormat = "HH:mm";
    private boolean attached;
    private Runnable tickRunnable;
    private Calendar calendar;

    public MiniClockText(Context context) {
        this(context, null);
    }

    public MiniClockText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniClockText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attached = false;
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(timeFormat, calendar));

                // schedule the next tick on the next full second
                final long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second. At uptime 12345 ms the next tick is 12345 +
                // 655 = 13000, and at exactly 13000 it is 14000, so the delay is never zero.
                final long next = now + (1000 - now % 1000);
                getHandler().postAtTime(tickRunnable, next);
            }
        };
        ensureCalendar();
    }

    private void ensureCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            tickRunnable.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            getHandler().removeCallbacks(tickRunnable);
            attached = false;
        }
    }
}
