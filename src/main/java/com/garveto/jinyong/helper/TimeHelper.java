package com.garveto.jinyong.helper;

import com.garveto.jinyong.callback.GetNetTimeCallBack;

import callback.TimeCallback;

/**
 * The older names of DateUtils' time helpers, used by the first discovery screens, the ebook
 * download and the Tmall coupon check.
 */
public class TimeHelper {

    /**
     * A server date-time ("yyyy-MM-dd HH:mm:ss") in epoch milliseconds; 0 when unreadable.
     */
    public static long timeToMillis(String dateTime) {
        return DateUtils.parseDateTimeToMillis(dateTime);
    }

    public static long getSystemTime() {
        return DateUtils.currentTimeMillis();
    }

    /**
     * The server's current time, handed to the callback on the main thread.
     */
    public static void getNetTime(final GetNetTimeCallBack callBack) {
        DateUtils.fetchServerTime(new TimeCallback() {
            @Override
            public void onTime(long time) {
                callBack.setTime(time);
            }
        });
    }

    /**
     * True when today lies from the start day to the end day, both included.
     */
    public static boolean checkRange(String startDate, String endDate) {
        return DateUtils.isWithinDates(startDate, endDate);
    }
}
