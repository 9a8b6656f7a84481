package com.garveto.jinyong.utils;

/**
 * The older name of the error log. It writes through LogUtils, so it is silent unless
 * LogUtils.enabled is set.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        LogUtils.error(tag, msg);
    }
}
