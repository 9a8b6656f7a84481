/*
 * Thin wrappers over android.util.Log that write every message under one shared tag and drop all
 * output while enabled is false.
 */
package com.lzy.okhttpserver;

import android.util.Log;

public class LogUtils {

    /**
     * Static and mutable, so clearing it silences every method here for the whole process.
     */
    public static boolean enabled = true;
    public static String tag = "OkHttpUtils";

    public static void debug(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
