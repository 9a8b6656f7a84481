/*
 * Shared constants and mutable static fields for the app: preference file and language codes,
 * release channels and platforms, subscription keys, playback state, storage permissions, social
 * app ids and SMS verification types.
 */
package com.garveto.jinyong.view;

import android.Manifest;

public class Constant {

    /**
     * Not final, unlike most keys here, so any assignment elsewhere changes it for every reader.
     */
    public static String REFRESH_DATA = "com.garveto.jinyong.REFRESH_DATA";

    public static final String BOOKDETAILTO = "_bookdetailto";

    public static final String CONFIGURATION = "configuration.xml";
    /**
     * Stored keys must match this exact spelling.
     */
    public static final String LANGUGE = "languge";
    public static final String LANG_ZHS = "zhs";
    public static final String LANG_ZHT = "zht";

    /**
     * The four-letter text "null", not a null reference.
     */
    public static final String NULL = "null";

    public static final String CHANNEL_RELEASE = "release";
    public static final String CHANNEL_BETA = "beta";

    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_GOOGLE_PLAY = "google_play";
    public static final String PLATFORM_DIANMINF = "dianming";

    public static final String TMALL_COUPONS = "tmall_coupons";
    public static final String TMALL_CHECK_IN = "checkin";
    public static final String TMALL_SIGN_UP = "signup";
    public static final String TMALL_PAID = "paid";
    public static final String TMALL_DIRECT = "direct";
    public static final String TMALL_SUBSCRIBED = "subscribed";
    /**
     * These two keys are not final, so they can be reassigned at runtime.
     */
    public static String SUBSCRIPTION_STATUS = "subscription_status";
    public static String DM_SUBSCRIPTION_STATUS = "dm_subscription_status";
    // 2 表示暂停， 1 表示播放中
    public static int CurrentState = 1;
    /**
     * CurrentState is compared against these two values; they are not final either, so reassigning
     * one changes what that comparison means.
     */
    public static int Play = 1;
    public static int Pause = 2;
    /**
     * A static float, so it reads 0 until some code assigns it.
     */
    public static float Degree;

    /* android 外存读写权限 */
    public static final String[] STORAGES_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String SINA_APP_ID = "YOUR_SINA_APP_ID";

    /**
     * Plain device-type values; like the app ids above they are non-final statics.
     */
    public static String PHONE = "phone";
    public static String PAD = "pad";
    // 注册验证码类型
    public static String SMS_TYPE_RESET_PASSWORD = "reset_password";
    public static String SMS_TYPE_SIGN_UP = "sign_up";
    public static String SMS_TYPE_AUTH_PHONE = "auth_phone";
    public static String SMS_TYPE_UPDATE_PHONE = "update_phone";
    public static String SMS_TYPE_SOCIAL_BIND = "social_bind";
}
