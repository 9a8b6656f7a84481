package com.garveto.jinyong.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The request timestamp of the old HTTP calls and the coupon date check.
 */
public class DateHelper {

    /**
     * The current device time as the server writes times, e.g. "2024-03-04 10:25:39".
     */
    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * True when today lies from the start day to the end day, both included.
     */
    public static boolean isNowInDateRange(String startDate, String endDate) {
        return DateUtils.isWithinDates(startDate, endDate);
    }
}
