/*
 * Holds app-wide constants: preference and intent keys, flavor and channel names, permission
 * names, SMS verification scope values, and a few static values used as shared state. Most fields
 * are final, but several are plain static fields that any class can reassign at runtime, so their
 * values here are only starting values. LIVEURL is the one value computed when the class loads,
 * from a JVM system property.
 */
package com.garveto.jinyong;

public class Constant {
    public static final String CONFIGURATION = "configuration.xml";

    public static final String NULL              = "null";
    public static final String DEFAULT           = "default";

    public static String BUYLANGBIALERT     = "buyLangbiAlert";//是否弹窗

    public static final String COMPLETED = "completed";

    /**
     * These fields are not final, so readers see whatever value was last assigned. Final String
     * constants, by contrast, are copied into calling code by the compiler.
     */
    public static String WECHAT_APP_ID   = "YOUR_WECHAT_APP_ID";
    public static       String QQ_APP_ID     = "YOUR_QQ_APP_ID";
    public static       String SINA_APP_ID   = "YOUR_SINA_APP_ID";

    public static final String GRID = "double-lines";

    public static final String LANGUGE   = "languge";
    public static final String LANG_ZHS  = "zhs";
    public static final String LANG_ZHT  = "zht";


    /**
     * Built once when the class loads. With no jinyong.server property, the fixed default is used.
     * Otherwise a leading "http" is replaced by "ws" and "/live/danmu" is appended, so a server
     * value starting with "https" becomes one starting with "wss" for the same host. Setting the
     * property after the class has loaded has no effect.
     */
    public static String LIVEURL = System.getProperty("jinyong.server") == null ? "ws://chat-service.example/live/danmu" : System.getProperty("jinyong.server").replaceFirst("^http", "ws") + "/live/danmu";

    public static final String PUBLICKEY = "public_key";
    public static final String PUBLICKEY_TIME = "public_time";

    public static final String URL_TERMS = "https://app-site.example/static/terms-of-use.html";
    public static final String URL_PRIVACY = "https://app-site.example/static/privacy-policy.html";


    public static String BOTTOM = "bottom";
    public static String PHONE     = "phone";
    public static String PAD       = "pad";

    public final static String BOOKDETAILTO = "_bookdetailto";

    //新用户判断标识
    public static final String OLD_USER_PRIVACY_TAG = "oldUserPrivacyTag";
    /**
     * WelcomeRunable saves this as a boolean, together with OLD_USER_PRIVACY_TAG set to true, when
     * the user answers or dismisses the first-launch privacy dialog.
     */
    public static final String PRIVACYGRANT = "PrivacyGrant";//是否同意隐私协议

    //Flavor
    public static final String PLATFORM_DIANMINF = "dianming";
    public static final String PLATFORM_GOOGLE_PLAY = "google_play";
    public static final String PLATFORM_GOOGLE_PLAY2 = "googleplay";
    public static final String PLATFORM_ANDROID = "android";//android,双平台
    public static final String SHOW_PLAY_NOTIFICATION = "showPlayNotification";//通知栏播放控制设置开关

    //gsign
    //对应应用资料中的sha1
    public static final String G_SIGN_SHA_1 = "3D:F7:F1:EC:55:CB:8B:99:24:22:6F:7F:75:05:08:94:C9:A2:76:05";
    /**
     * Passed to SignatureChecker at launch. If the check fails on a non-Google build, the app
     * shows a dialog whose buttons kill its own process.
     */
    public static final String SIGN_SHA_1 = "A6:01:8E:34:3E:D5:AC:7B:D9:32:D8:36:46:41:65:EF:12:CE:C5:93";
    //全局广播
    public static String REFRESH_DATA = "com.garveto.jinyong.REFRESH_DATA";

    //灰度开始、截止时间
    public static final String GREY_START_TIME = "2022-11-30 12:13:00";
    public static final String GREY_ENT_TIME = "2022-12-07 24:00:00";

    public static final String CHANNEL_RELEASE = "release";
    public static final String CHANNEL_BETA = "beta";

    public static final String TMALL_SIGN_UP = "signup";
    public static final String TMALL_SUBSCRIBED = "subscribed";
    public static final String TMALL_DIRECT = "direct";
    public static final String TMALL_PAID = "paid";
    public static final String TMALL_CHECK_IN = "checkin";
    //天猫商品券id
    public static final String TMALL_COUPONS = "tmall_coupons";

  // ====================================================================
  // ====================================================================
  // 申请权限

  // 申请的权限
  public static final String POST_NOTIFICATIONS = android.Manifest.permission.POST_NOTIFICATIONS;
  public static final String STORAGES_PERMISSIONS_ = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
  /**
   * READ_MEDIA_IMAGES was added to the platform in API level 33; WRITE_EXTERNAL_STORAGE is the
   * older storage permission.
   */
  public static final String STORAGES_PERMISSIONS_33 = android.Manifest.permission.READ_MEDIA_IMAGES;

  public final static int REQUEST_CODE = 0;

  // ====================================================================
  // ====================================================================
  //订阅状态通知
  public static String SUBSCRIPTION_STATUS = "subscription_status";
  //是否显示订阅按钮的菜单
  public static String DM_SUBSCRIPTION_STATUS = "dm_subscription_status";

  /**
   * CurrentState starts equal to Play (1), and Pause is 2. All three are mutable statics, so
   * comparing CurrentState against Play or Pause only holds while those two keep their values.
   */
  public static int CurrentState = 1;
  public static int Play = 1;
  public static int Pause = 2;

  public static float Degree = 0.0f;

  //短信验证类型 scope（注册、绑定（授权登录）、换绑、找回密码）
  // 注册
  public static String SMS_TYPE_SIGN_UP ="sign_up";
  //绑定（授权登录）
  public static String SMS_TYPE_SOCIAL_BIND ="social_bind";
  //换绑
  public static String SMS_TYPE_UPDATE_PHONE ="update_phone";
  //找回密码
  public static String SMS_TYPE_RESET_PASSWORD ="reset_password";
  //授权登录
  public static String SMS_TYPE_AUTH_PHONE ="auth_phone";
}
