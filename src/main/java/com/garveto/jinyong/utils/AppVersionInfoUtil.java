package com.garveto.jinyong.utils;

import android.content.Context;

/**
 * The older names of AppInfoUtils' version values, used by the RetrofitFactory headers.
 */
public class AppVersionInfoUtil {

    public static String getAppVersion(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static int getAppVersionCode(Context context) {
        return AppInfoUtils.getVersionCode(context);
    }

    public static String getAppID(Context context) {
        return AppInfoUtils.getAppId(context);
    }
}
