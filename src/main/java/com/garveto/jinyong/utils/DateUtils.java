/*
 * Static helpers for dates and durations. They parse yyyy-MM-dd strings, turn a count of seconds
 * into a zero-padded clock string, and drop the part after the last colon of a time string.
 */
package com.garveto.jinyong.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date 工具类
 *
 */
public class DateUtils {

    /**
     * String 转date
     */
    public static Date parseDate(String data) {
        // A new formatter is built on each call. Returns null when the text does not begin with a
        // yyyy-MM-dd date; parse reads from the start of the string.
        SimpleDateFormat dtd = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return dtd.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将秒数格式化为 HH:mm:ss 或 mm:ss
     */
    public static String formatDurationInt(Integer longTime) {
        if (longTime == null) return "";
        // Example: 3725 seconds gives hours 1, minute 2 and second 5, formatted as 01:02:05. Input
        // 125 gives 02:05 because the hour part is left out when it is zero.
        int hours = longTime / (60 * 60);
        int minute = (longTime - hours * 3600) / 60;
        int second = (longTime - hours * 3600) % 60;
        // Hours of 10 or more print without padding, so 36000 gives 10:00:00.
        if (hours != 0) {
            return (hours < 10 && hours > -1 ? "0" + hours : "" + hours) + ":" + (minute > -1 && minute < 10 ? "0" + minute : minute) + ":" + (second > -1 && second < 10 ? "0" + second : second);
        } else {
            return (minute > -1 && minute < 10 ? "0" + minute : minute) + ":" + (second > -1 && second < 10 ? "0" + second : second);
        }
    }

    /**
     * Same arithmetic and padding as formatDurationInt, but on long values, so second counts
     * beyond the int range are accepted.
     */
    public static String formatDurationLong(Long longTime) {
        if (longTime == null) return "";
        long hours = longTime / (60 * 60);
        long minute = (longTime - hours * 3600) / 60;
        long second = (longTime - hours * 3600) % 60;
        if (hours != 0) {
            if (hours < 10 && hours > -1) {
                return "0" + hours + ":" + (minute > -1 && minute < 10 ? "0" + minute : minute) + ":" + (second > -1 && second < 10 ? "0" + second : second);
            } else {
                return hours + ":" + (minute > -1 && minute < 10 ? "0" + minute : minute) + ":" + (second > -1 && second < 10 ? "0" + second : second);
            }
        } else {
            return (minute > -1 && minute < 10 ? "0" + minute : minute) + ":" + (second > -1 && second < 10 ? "0" + second : second);
        }
    }

    /**
     * 去除日期后面的秒
     */
    public static String trimLastSegment(String date) {
        // Cuts at the last colon, so 12:30:45 becomes 12:30. A null string, or one without a
        // colon, is returned unchanged.
        if (date == null) return date;
        int last = date.lastIndexOf(":");
        if (last < 0) return date;
        return date.substring(0, last);
    }

}
