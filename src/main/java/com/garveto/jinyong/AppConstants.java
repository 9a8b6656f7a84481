/*
 * Holds app-wide keys, event names, page URLs, permission names, channel names and
 * signing-certificate fingerprints as static fields that other classes read without an instance.
 * Most are final compile-time constants, but several are plain mutable statics that any code may
 * reassign at run time, and the danmu socket address is computed once when the class is first
 * loaded.
 */
package com.garveto.jinyong;

public class AppConstants {
    public static String phoneType = "phone";
    public static String padType = "pad";
    public static final String TMALL_COUPONS = "tmall_coupons";
    public static final String SIGNUP_EVENT = "signup";
    public static final String CHECKIN_EVENT = "checkin";
    public static final String PAID_EVENT = "paid";
    public static final String DIRECT_EVENT = "direct";
    public static final String SUBSCRIBED_EVENT = "subscribed";
    public static final String CONFIG_FILE_NAME = "configuration.xml";
    public static final String LANGUAGE_KEY = "languge";
    public static final String LANG_SIMPLIFIED = "zhs";
    public static final String LANG_TRADITIONAL = "zht";
    public static final String DOUBLE_LINES_LAYOUT = "double-lines";
    public static final String DEFAULT_VALUE = "default";
    public static final String SHOW_PLAY_NOTIFICATION_KEY = "showPlayNotification";
    public static final String SERIALIZING_STATE = "serializing";
    public static final String COMPLETED_STATE = "completed";
    /**
     * SplashTask stores the user's accept or refuse choice under this key, and sets
     * OLD_USER_PRIVACY_TAG to true whichever choice is made.
     */
    public static final String PRIVACY_GRANT_KEY = "PrivacyGrant";
    public static final String TERMS_OF_USE_URL = "https://app.example/static/terms-of-use.html";
    public static final String PRIVACY_POLICY_URL = "https://app.example/static/privacy-policy.html";
    public static final String PRIVACY_USER_INFO_URL = "https://app.example/static/privacy-policy.html#user-info";
    public static final String PRIVACY_THIRD_SDK_URL = "https://app.example/static/privacy-policy.html#3rd-sdk";
    public static final String OLD_USER_PRIVACY_TAG = "oldUserPrivacyTag";
    public static final String UPDATE_DEADLINE = "2022-12-07 24:00:00";
    public static final String UPDATE_START_TIME = "2022-11-30 12:13:00";
    /**
     * stateA, stateB and stateD are not final, so their starting values 1, 1 and 2 hold only until
     * some code assigns them.
     */
    public static int stateA = 1;
    /**
     * Colon-separated SHA-1 fingerprint that SplashTask passes to SignatureChecker for builds that
     * are neither debug nor flagged for the beta signature; BETA_CERT_SHA1 is used for those.
     */
    public static final String RELEASE_CERT_SHA1 = "A6:01:8E:34:3E:D5:AC:7B:D9:32:D8:36:46:41:65:EF:12:CE:C5:93";
    public static int stateB = 1;
    public static final String BETA_CERT_SHA1 = "3D:F7:F1:EC:55:CB:8B:99:24:22:6F:7F:75:05:08:94:C9:A2:76:05";
    public static final String NULL_STRING = "null";
    public static final String PUBLIC_KEY_PREF = "public_key";
    public static int stateD = 2;
    public static final String PUBLIC_TIME_PREF = "public_time";
    /**
     * Has no initialiser, so it reads 0.0f until some code assigns it.
     */
    public static float scaleFactor;
    public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";
    public static String resetPasswordEvent = "reset_password";
    public static String authPhoneEvent = "auth_phone";
    public static String DANMU_SOCKET_URL = System.getProperty("jinyong.server") == null ? "ws://danmu.example/live/danmu" : System.getProperty("jinyong.server").replaceFirst("^http", "ws") + "/live/danmu";
    public static String buyLangbiAlertKey = "buyLangbiAlert";
    public static String socialBindEvent = "social_bind";
    public static String bottomPosition = "bottom";
    public static String signUpEvent = "sign_up";
    public static String trialTempKey = "trialtemp";
    public static String updatePhoneEvent = "update_phone";
    public static String refreshDataAction = "com.garveto.jinyong.REFRESH_DATA";
    public static String dmSubscriptionStatusKey = "dm_subscription_status";
    public static String subscriptionStatusKey = "subscription_status";
    public static final String BOOK_DETAIL_TO_SUFFIX = "_bookdetailto";
    public static final String READ_MEDIA_IMAGES_PERMISSION = "android.permission.READ_MEDIA_IMAGES";
    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final int MODE_NONE = 0;

    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String THIRD_PARTY_APP_ID = "YOUR_THIRD_PARTY_APP_ID";

    public static final String RELEASE_CHANNEL = "release";
    public static final String BETA_CHANNEL = "beta";
    public static final String GOOGLE_PLAY_CHANNEL = "google_play";
    public static final String DIANMING_CHANNEL = "dianming";
    public static final String ANDROID_PLATFORM = "android";


    public static final String GOOGLE_PLAY_STORE = "googleplay";
    public static final String SAMSUNG_BRAND = "samsung";

}
