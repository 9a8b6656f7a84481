/* Stand-in for okhttpserver's L log helper (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver;

import android.util.Log;

/**
 * Short log helper; it goes through LogUtils' switch and tag.
 */
public class L {

    public static void e(String msg) {
        if (LogUtils.enabled) {
            Log.e(LogUtils.tag, String.valueOf(msg));
        }
    }
}
