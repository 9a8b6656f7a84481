/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short Chinese label relative to the current time,
 * and formats milliseconds in the same pattern. getTimeGap parses the input only to return a
 * future time unchanged. It then splits both the current time and the input into numeric fields
 * and compares year, month, day, hour and minute in that order, returning the first label that
 * applies. The fields are compared one by one rather than by elapsed time.
 */
package com.garveto.jinyong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * 计算时间差
     *
     * @return 如 5分钟前、昨天 10:20、2月15日 10:20
     */
    public static String getTimeGap(String timex) {
        long timem = System.currentTimeMillis();
        // Formatting and parsing use the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = format.format(timem);
        try {
            Date p = format.parse(timex);
            long p1 = p.getTime();
            long gap = timem - p1;
            // A time later than now is returned as given. A ParseException only prints a stack
            // trace, and the field splitting below still runs on the raw string.
            if (gap < 0) return timex;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both strings are split at the space, then at "-" and ":". Seconds are never read.
        String[] dates = timeStr.split(" ");
        String _y = dates[0];
        String _m = dates[1];
        String[] ys = _y.split("-");
        String[] ms = _m.split(":");

        int yy = Integer.parseInt(ys[0]);
        int MM = Integer.parseInt(ys[1]);
        int dd = Integer.parseInt(ys[2]);
        int hh = Integer.parseInt(ms[0]);
        int mm = Integer.parseInt(ms[1]);

        String[] dates1 = timex.split(" ");
        String _y1 = dates1[0];
        String _m1 = dates1[1];
        String[] ys1 = _y1.split("-");
        String[] ms1 = _m1.split(":");

        int yy1 = Integer.parseInt(ys1[0]);
        int MM1 = Integer.parseInt(ys1[1]);
        int dd1 = Integer.parseInt(ys1[2]);
        int hh1 = Integer.parseInt(ms1[0]);
        int mm1 = Integer.parseInt(ms1[1]);

        int MM_s = MM - MM1;
        int dd_s = dd - dd1;
        int hh_s = hh - hh1;
        int mm_s = mm - mm1;
        // substring(11, 16) takes the HH:mm part of the fixed-width pattern. Example: with now at
        // 10:20 on the same day, 09:05 gives hh_s 1 and returns "09:05", and 10:05 gives mm_s 15
        // and returns "15分钟前". An input of 23:50 on the previous day against now at 00:10 gives
        // dd_s 1 and returns "昨天 23:50".
        if (yy - yy1 >= 1) {
            return yy1 + "年" + MM1 + "月" + dd1 + "日 " + timex.substring(11, 16);
        }
        if (MM_s >= 1) {
            return MM1 + "月" + dd1 + "日 " + timex.substring(11, 16);
        } else {
            if (dd_s > 2) {
                return MM1 + "月" + dd1 + "日 " + timex.substring(11, 16);
            } else {
                if (dd_s > 1) {
                    return "前天 " + timex.substring(11, 16);
                }
                if (dd_s == 1) {
                    return "昨天 " + timex.substring(11, 16);
                } else {
                    if (hh_s >= 1) {
                        return timex.substring(11, 16);
                    } else {
                        return mm_s + "分钟前";
                    }
                }
            }
        }
    }


    public static String longToTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The long is boxed and formatted in the same pattern that getTimeGap parses.
        return  format.format(time);
    }

}
