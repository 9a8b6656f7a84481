package com.garveto.jinyong.activity.teenager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.garveto.jinyong.MyApplication;

import java.util.Calendar;
import java.util.Locale;

/**
 * 青少年模式. It is opened with a password and closed only with the same password. While it is
 * open, the app may be used from 06:00 to 22:00 and for 40 minutes a day; the time in use is
 * counted from the activities' resume to their pause. The state is kept in the teenager_mode
 * preferences.
 */
public class TeenagerModeManager {

    private static final String PREF_NAME = "teenager_mode";
    private static final String KEY_OPEN = "open";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_USED_DAY = "usedDay";
    private static final String KEY_USED_TIME = "usedTime";

    private static final int START_HOUR = 6;
    private static final int END_HOUR = 22;
    private static final long DAILY_USE = 40 * 60 * 1000L;

    private static final TeenagerModeManager instance = new TeenagerModeManager();

    /**
     * elapsedRealtime of the last resume; 0 while no activity is resumed.
     */
    private long resumedAt;

    public static TeenagerModeManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(MyApplication.getInstance());
    }

    public void open(Context context, String pwd) {
        prefs(context).edit().putBoolean(KEY_OPEN, true).putString(KEY_PWD, pwd).commit();
    }

    /**
     * @return false, leaving the mode open, when pwd is not the password it was opened with
     */
    public boolean close(Context context, String pwd) {
        SharedPreferences sp = prefs(context);
        String saved = sp.getString(KEY_PWD, null);
        if (saved == null || !saved.equals(pwd)) {
            return false;
        }
        sp.edit().putBoolean(KEY_OPEN, false).remove(KEY_PWD).commit();
        return true;
    }

    public boolean isOpen() {
        return prefs().getBoolean(KEY_OPEN, false);
    }

    // The callers ask the same question under these names.
    public boolean isEnabled() {
        return isOpen();
    }

    public boolean isTeenagerMode() {
        return isOpen();
    }

    public boolean isTeenagerModeOn() {
        return isOpen();
    }

    public boolean isTeenagerModeOpen() {
        return isOpen();
    }

    /**
     * True when the mode is open and the app is used outside the allowed hours or past today's
     * allowed time.
     */
    public boolean isOverTime(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.getBoolean(KEY_OPEN, false)) {
            return false;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < START_HOUR || hour >= END_HOUR) {
            return true;
        }
        long used = usedToday(sp);
        if (resumedAt > 0) {
            used += SystemClock.elapsedRealtime() - resumedAt;
        }
        return used >= DAILY_USE;
    }

    /**
     * The hours in which the app may be used, e.g. "06:00-22:00".
     */
    public String getTimePeriod(Context context) {
        return String.format(Locale.US, "%02d:00-%02d:00", START_HOUR, END_HOUR);
    }

    public void onResumed(long elapsedRealtime) {
        resumedAt = elapsedRealtime;
    }

    public void onPaused() {
        recordUse(prefs());
    }

    /**
     * Called as the main screen is destroyed. Its exit path ends the process from onDestroy
     * without a pause, so the time in use so far is recorded here.
     */
    public void onMainDestroyed(Context context) {
        recordUse(prefs(context));
    }

    private void recordUse(SharedPreferences sp) {
        if (resumedAt > 0 && sp.getBoolean(KEY_OPEN, false)) {
            long used = usedToday(sp) + SystemClock.elapsedRealtime() - resumedAt;
            sp.edit().putInt(KEY_USED_DAY, today()).putLong(KEY_USED_TIME, used).commit();
        }
        resumedAt = 0;
    }

    private static long usedToday(SharedPreferences sp) {
        return sp.getInt(KEY_USED_DAY, 0) == today() ? sp.getLong(KEY_USED_TIME, 0) : 0;
    }

    /**
     * Today as yyyyMMdd.
     */
    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
