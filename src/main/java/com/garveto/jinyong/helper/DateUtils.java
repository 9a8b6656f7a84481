package com.garveto.jinyong.helper;

import android.os.Handler;
import android.os.Looper;

import com.garveto.jinyong.v3.net.ApiClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import callback.TimeCallback;

/**
 * Dates of the server's format ("yyyy-MM-dd HH:mm:ss", days as "yyyy-MM-dd") and the current
 * time, either the device clock or the server's.
 */
public class DateUtils {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * "2022-11-30 12:13:00" to epoch milliseconds in the device time zone. The parse is lenient,
     * so "2022-12-07 24:00:00" is the next midnight. A missing or unreadable value gives 0.
     */
    public static long parseDateTimeToMillis(String dateTime) {
        return parseMillis(DATE_TIME_PATTERN, dateTime);
    }

    /**
     * A day ("2022-11-30", or the date part of a date-time) to the epoch milliseconds of its
     * start; 0 when missing or unreadable.
     */
    public static long getDateMillis(String date) {
        return parseMillis(DATE_PATTERN, date);
    }

    /**
     * The day of the given time, e.g. "2024-03-04".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    public static String getTodayString() {
        return formatDate(currentTimeMillis());
    }

    public static String formatTomorrow(long now) {
        return formatDate(addDays(now, 1));
    }

    public static String formatPlusTwoDays(long now) {
        return formatDate(addDays(now, 2));
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * The weekday of a day, e.g. "星期四" for "2024-03-07"; "" when the day cannot be read.
     */
    public static String getWeekdayName(String date) {
        if (date == null) {
            return "";
        }
        try {
            Date day = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date);
            return new SimpleDateFormat("EEEE", Locale.CHINA).format(day);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when now lies after start and before end (both date-times); a bound that cannot be
     * read counts as not met.
     */
    public static boolean isNowInDateTimeRange(String start, String end) {
        long now = currentTimeMillis();
        long startMillis = parseDateTimeToMillis(start);
        long endMillis = parseDateTimeToMillis(end);
        return startMillis > 0 && endMillis > 0 && now >= startMillis && now <= endMillis;
    }

    /**
     * True when today lies from the start day to the end day, both days included (a coupon dated
     * 2024-03-01 to 2024-03-07 is valid through the whole of the 7th).
     */
    public static boolean isWithinDates(String startDate, String endDate) {
        long now = currentTimeMillis();
        long start = getDateMillis(startDate);
        long end = getDateMillis(endDate);
        return start > 0 && end > 0 && now >= start && now < end + DAY_MILLIS;
    }

    /**
     * Reads the time from the Date header of the app server (ApiClient.BASE_URL) on a background
     * thread and hands it to the callback on the main thread. When the server cannot be reached or
     * sends no date, the device clock is handed on instead.
     */
    public static void fetchServerTime(final TimeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = 0;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(ApiClient.BASE_URL).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    time = connection.getDate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final long serverTime = time > 0 ? time : currentTimeMillis();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTime(serverTime);
                    }
                });
            }
        }).start();
    }

    private static long parseMillis(String pattern, String value) {
        if (value == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static long addDays(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }
}
