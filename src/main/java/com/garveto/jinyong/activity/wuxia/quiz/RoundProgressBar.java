/*
 * Circular countdown view for the quiz. It reads colours, sizes and a text mode from styled
 * attributes, and setEndTime, given an end time in epoch milliseconds, starts a Handler loop that
 * ticks on each whole second of uptime. Each tick writes the seconds left into the static
 * remainingSeconds and stores them as progress, which requests a redraw; onDraw fills a circle and
 * writes that time as mm:ss. Once the count goes below zero the loop marks itself finished and
 * calls the RoundProgressListener's onFinish if one is set. stopCountdown, also run on detach,
 * removes the pending tick.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garveto.jinyong.R;

public class RoundProgressBar extends View {
    private final Paint paint;
    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float roundWidth;
    /**
     * Upper bound for progress: setProgress clamps to it, and the first countdown tick replaces it
     * with the seconds left at that moment.
     */
    private long max;
    private float textSize;

    private final boolean showText;

    /**
     * The text is drawn only when this equals STYLE_FILL; STYLE_STROKE or any other value hides
     * it.
     */
    private final int textMode;
    /**
     * When non-zero, this rather than roundWidth sets how far the filled circle stays inside the
     * view's half-width.
     */
    private final float ringWidth;

    public static final int STYLE_STROKE = 1;
    public static final int STYLE_FILL = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        // Attributes are read by index from the QuizRoundProgressBar styleable, and each getter's
        // second argument is the value used when the attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuizRoundProgressBar);

        circleColor = a.getColor(1, 0xFFFF0000);
        circleProgressColor = a.getColor(2, 0xFF00FF00);
        textColor = a.getColor(6, 0xFF00FF00);
        textSize = a.getDimension(8, 15);
        roundWidth = a.getDimension(4, 5);
        ringWidth = a.getDimension(3, 5);
        max = a.getInteger(0, 100);
        showText = a.getBoolean(7, true);
        textMode = a.getInt(5, 0);

        a.recycle();    //TypeArray用完需要recycle
    }


    /**
     * Keeps only the minutes and seconds within the hour of a count of seconds, so hours are
     * dropped: 3725 is 125 seconds past the hour, giving minute 2 and second 5, so "02:05".
     */
    public static String formatTime(long time) {
        StringBuffer sb = new StringBuffer();
        long minusMinute = time % (24 * 60 * 60);
        long minute = minusMinute % (60 * 60) / 60;

        long since = minusMinute % 60;
        String minutes = padTwoDigits(String.valueOf(minute));
        String sinces = padTwoDigits(String.valueOf(since));

        return sb.append(minutes).append(":").append(sinces).toString();
    }


    /**
     * Left-pads single-character values with a zero, so "7" becomes "07"; longer strings are
     * returned unchanged.
     */
    private static String padTwoDigits(String time) {
        if (time.length() == 1) {
            return "0" + time;
        } else {
            return time;
        }
    }

    RoundProgressListener listener;

    public void setListener(RoundProgressListener listener) {
        this.listener = listener;
    }

    private long currentTime;

    /**
     * Static, so every instance shares it, and a tick in any one countdown changes what each of
     * them shows on its next draw.
     */
    public static long remainingSeconds;

    /**
     * Set once the count goes negative; any tick that still runs afterwards returns at once.
     */
    private boolean finished;
    private Handler handler;
    private Runnable tickRunnable;
    private long endTime;
    private long progress;

    /**
     * Only the field initializer sets this to true, so only the first countdown of an instance
     * derives max from the remaining time.
     */
    private boolean firstTick = true;

    /**
     * Builds the tick on a new Handler, which attaches to the calling thread's Looper, so
     * setEndTime must be called on a thread that has one.
     */
    private void startCountdown() {
        finished = false;
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }

                currentTime = System.currentTimeMillis();
                // endTime is in epoch milliseconds, and the integer division truncates toward
                // zero: 90,500 ms left gives 90, and anything from -999 to 999 ms gives 0, which
                // still counts as running.
                remainingSeconds = endTime - currentTime;
                remainingSeconds = remainingSeconds / 1000;

                if (firstTick) {
                    firstTick = false;
                    // The first reading becomes max, so later ticks never exceed it; an end time
                    // already a second or more past gives a max of 0.
                    setMax(Math.max(remainingSeconds, 0));
                }

                // schedule the next tick at the start of the next whole second
                long now = SystemClock.uptimeMillis();
                // With uptime 12,345 the delay is 655, so the next tick lands at 13,000; at an
                // exact multiple of 1000 it waits a full second.
                long delay = 1000 - now % 1000;
                // The next tick is posted before the finish check, so the tick that sees a
                // negative count still queues one more run, which then exits on the finished flag.
                handler.postAtTime(this, now + delay);

                // Zero is still shown as progress; the listener fires only once the end time is at
                // least a full second past.
                if (remainingSeconds >= 0) {
                    setProgress(remainingSeconds);
                } else {
                    if (null != listener) {
                        listener.onFinish();
                    }
                    finished = true;

                    handler.removeCallbacks(null);
                }
            }
        };
        // Runs the first tick right away so the time and max are set without waiting up to a
        // second.
        tickRunnable.run();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both x and y of the centre, so the circle sits in the middle
        // only when the view is square.
        int center = getWidth() / 2; //获取圆心的x坐标
        float radius = ringWidth == 0 ? roundWidth : ringWidth;

        // With width 200 and ringWidth 10, center is 100 and the filled circle's radius is 95.
        int innerWidth = (int) (center - radius / 2);

        /********* 实心圆 **********/
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(center, center, innerWidth, paint);

        Log.e("log",center+"");
        /**********实心圆 结束***********/

        /**********剩余时间************/
        paint.setStrokeWidth(0);
        paint.setColor(textColor); //设置字体颜色
        paint.setTextSize(textSize); //设置字体大小
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体

        if (showText && textMode == STYLE_FILL) {
            String remainingText;
            // Zero and negative counts both show "00:00" instead of calling formatTime.
            if (remainingSeconds == 0 || remainingSeconds < 0) {
                remainingText = "00:00";
            } else {
                remainingText = formatTime(remainingSeconds);
            }

            // The text is centred horizontally by its measured width, and its baseline sits half
            // the text size below the centre.
            float textWidth = paint.measureText(remainingText);

            //画出剩余时间
            canvas.drawText(remainingText, center - textWidth / 2, center + textSize / 2, paint);
        }

    }

    /**
     * These colour and size setters only store the value, with no invalidate, so the change shows
     * at the next redraw.
     */
    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    /**
     * Removes the pending tick from the Handler; the finished flag is left unchanged.
     */
    public void stopCountdown() {
        if (null != tickRunnable && handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopCountdown();
    }

    /**
     * Stores the end time and starts counting immediately.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        startCountdown();
    }

    public synchronized long getMax() {
        return max;
    }

    /**
     * Negative values throw, which the tick avoids by passing at least 0.
     */
    public synchronized void setMax(long max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized long getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(long progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max, so progress never exceeds it.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }


    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}
