/*
 * Single app-wide debounce: a click counts only if more than 1000 ms have passed since the last
 * accepted one.
 */
package com.garveto.jinyong.utils;

public class ClickUtils {
    private static long lastClickTime;
    public static final int DEBOUNCE_INTERVAL = 1000;
    public static boolean isValidClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > DEBOUNCE_INTERVAL) {
            lastClickTime = time;
            return true;
        }
        return false;
    }
}
