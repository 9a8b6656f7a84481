/*
 * Formats timestamps as yyyy-MM-dd HH:mm:ss. It also turns such a string into a short relative
 * label in Chinese by comparing the calendar fields of the current time with those of the given
 * time.
 */
package com.garveto.jinyong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {
    /**
     * 将时间字符串转换为相对时间描述
     */
    public static String formatRelativeTime(String created_at) {
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 要转换的时间格式
        String nowTimeStr = sdf.format(nowTime);//当前时间
        long diuTime = nowTime - nowTime;
        try {
            diuTime = nowTime - sdf.parse(created_at).getTime();
            // A created_at later than the current time is returned as it was given.
            if (diuTime < 0) {
                return created_at;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The current time is formatted with the same pattern and split back into fields, so the
        // two times are compared field by field rather than by elapsed milliseconds.
        String[] sdfArr = nowTimeStr.split(" ");
        String[] dateArr = sdfArr[0].split("-");
        String[] timeArr = sdfArr[1].split(":");
        int year = Integer.parseInt(dateArr[0]);
        int monty = Integer.parseInt(dateArr[1]);
        int day = Integer.parseInt(dateArr[2]);
        int hour = Integer.parseInt(timeArr[0]);
        int minute = Integer.parseInt(timeArr[1]);

        // created_at must have this layout, with a space between date and time; substring(11, 16)
        // below picks out its HH:mm part.
        sdfArr = created_at.split(" ");
        dateArr = sdfArr[0].split("-");
        timeArr = sdfArr[1].split(":");
        int yearDiu = Integer.parseInt(dateArr[0]);
        int montyDiu = Integer.parseInt(dateArr[1]);
        int dayDiu = Integer.parseInt(dateArr[2]);
        int hourDiu = Integer.parseInt(timeArr[0]);
        int minuteDiu = Integer.parseInt(timeArr[1]);
        int hourGap = hour - hourDiu;
        int dayGap = day - dayDiu;
        int montyGap = monty - montyDiu;
        minuteDiu = minute - minuteDiu;
        // Checks run from coarse to fine. An earlier year prints the full date; an earlier month
        // or a day gap above 2 prints month and day; a gap of 2 gives 前天 (day before yesterday)
        // and 1 gives 昨天 (yesterday). An hour gap of 1 or more gives HH:mm, and anything else
        // gives the minute difference plus 分钟前 (minutes ago). For example, 14:05 compared at 14:30
        // on the same day gives 25分钟前.
        if (year - yearDiu >= 1) {
            return yearDiu + "年" + montyDiu + "月" + dayDiu + "日 " + created_at.substring(11, 16);
        } else if (montyGap >= 1) {
            return montyDiu + "月" + dayDiu + "日 " + created_at.substring(11, 16);
        } else if (dayGap > 2) {
            return montyDiu + "月" + dayDiu + "日 " + created_at.substring(11, 16);
        } else if (dayGap > 1) {
            return "前天 " + created_at.substring(11, 16);
        } else if (dayGap == 1) {
            return "昨天 " + created_at.substring(11, 16);
        } else if (hourGap >= 1) {
            return created_at.substring(11, 16);
        } else {
            return minuteDiu + "分钟前";
        }
    }

    /**
     * 格式化时间戳 格式：yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(long timeStamp) {
        // Takes epoch milliseconds and formats them in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//要转换的时间格式
        return sdf.format(timeStamp);
    }
}
