/*
 * Application object that starts the app's shared services and keeps process-wide state in static
 * fields. onCreate runs the setup in a fixed order: package names, the superclass, the comic
 * manager and comic database, the player service, the account and database helpers, the background
 * request thread and players, analytics, the online-play and language settings, and finally moving
 * a legacy account into the login store. Static helpers let any code read this state: the login
 * token used by checkLogin, the current language, the onlinePlay flag backed by preferences, and
 * the comic manager. Comic storage is built lazily from a setting held by the comic manager.
 */
package com.garveto.jinyong;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garveto.jinyong.activity.comic.core.ComicStorageFactory;
import com.garveto.jinyong.activity.comic.entity.DaoMaster;
import com.garveto.jinyong.activity.comic.entity.DaoSession;
import com.garveto.jinyong.activity.comic.manager.ComicManager2;
import com.garveto.jinyong.activity.comic.saf.ComicStorage;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.VipExpiredEntity;
import com.garveto.jinyong.helper.AccountHelper;
import com.garveto.jinyong.helper.BookPlayerHelper;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.EventPlayerHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.service.MediaNotificationBuilder;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.AnalyticsHelper;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.LanguageSettings;
import com.garveto.jinyong.utils.LegacyCompat;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.repository.UserInfoStore;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import org.apache.http.client.methods.HttpRequestBase;
import org.geometerplus.android.fbreader.FBReaderApplication;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.Observable;

/**
 * 自定义应用程序
 */
public class MyApplication extends FBReaderApplication {
    public static final String ACTION_PAUSE = "com.garveto.jinyong.PAUSE1";
    public static final int DEFAULT_TIMEOUT = 60;
    /**
     * Preference key for onlinePlay in the "configuration.xml" preferences file; loadOnlinePlay
     * reads it and setOnlinePlay writes it, so both must use this same key.
     */
    private static final String ONLINE_PLAY_KEY = "onlinePlay";
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk+anXVP4K94tpc2SSK539WX9Yxo1S4yRs34PGyzJR0TShLH4G+a+1e0AxqqdCC22SKjxeRyqOztIeKbQ2N4uLO9HDdNYjh9IuPGLqkORdBvzG/u4qhhT078g0VVhcuzo09ByRPo5vYZb4jXdCOVvq6sMwLjn1LCjKhEfgyPoJz2r1qWkQMBIfFk6dPSa7LiuSUR9BVV0S88O8DvTWYosb+PALLia6ShQs/z7NU9eXaafMxZUjhbx2JPaWlgbR5axn/yTRGGKb6Z9KSHcg6bJipwKUEPi0X99vIVq00odbOIfr1HGj1IeIHi0H9NhvyRFViy5q/hyxldn1SvDhJfB6wIDAQAB";
    /**
     * Set once in onCreate and null before that; initComicStorage reads a setting through it, so
     * it must exist before comic storage is first requested.
     */
    private static ComicManager2 comicManager;
    /**
     * Assigned by the constructor, so it normally holds the application object the framework
     * created.
     */
    private static MyApplication instance;
    /**
     * Null until initLanguage runs; afterwards always holds the last language set through
     * saveLanguage or applyLanguage.
     */
    private static String language;
    /**
     * Loaded from preferences at startup; assigning it directly changes only this run, while
     * setOnlinePlay also stores it.
     */
    public static boolean onlinePlay;
    /**
     * Stays null if initDaoSession fails, so getDaoSession callers can receive null.
     */
    private DaoSession comicDaoSession;
    /**
     * Built on first use by getComicStorage and kept afterwards.
     */
    ComicStorage comicStorage;
    /**
     * Sends the HttpHelper request of each message (msg.obj) on its own thread and stores the
     * answer through DBHelper.save(msg.what, msg.arg1, ...); each stored answer is announced
     * through observable.
     */
    public static Handler threadHandler;
    /**
     * Players of the old screens: bookPlayerHelper plays a book's sections (loaded through
     * threadHandler), eventPlayerHelper plays event clips. Created in onCreate.
     */
    public BookPlayerHelper bookPlayerHelper;
    public EventPlayerHelper eventPlayerHelper;
    /**
     * The old screens' observers (activity.BaseActivity, activity.BaseFragment): told on the main
     * thread whenever threadHandler has stored an answer, so they reload from the database.
     */
    public final Observable observable = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            // java.util.Observable notifies only when its changed flag is set, and notifying
            // clears that flag, so it is set on every call; without this no observer would ever be
            // told.
            setChanged();
            super.notifyObservers(data);
        }
    };

    static {
        // A static initializer runs when the class loads, before onCreate, so every
        // SmartRefreshLayout in the app gets these defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Colors are set on the layout each time a default header is created for it.
                layout.setPrimaryColorsId(R.color.white, R.color._262321);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * 检查用户是否登录
     */
    public static boolean checkLogin(Context context) {
        // Example: with no login, a v3 BaseActivity gets the login dialog and false; any other
        // context, or null (null instanceof gives false), gets true even without a token.
        if (MyApplication.getToken() == null && (context instanceof BaseActivity)) {
            ((BaseActivity) context).showLoginDialog();
            return false;
        }
        return true;
    }

    /**
     * checkLogin for the old screens (activity.BaseActivity): without a token it shows their login
     * alert and returns false.
     */
    public static boolean checkLogin2(com.garveto.jinyong.activity.BaseActivity activity) {
        if (MyApplication.getToken() == null) {
            activity.showLoginAlertBlok();
            return false;
        }
        return true;
    }

    /**
     * The account the old screens saved in the Account2 table (DBHelper.saveAccount), or null.
     */
    public static Account getAccount() {
        return DBHelper.getAccount();
    }

    /**
     * 获取当前登录用户
     *
     * @return 当前登录用户
     */
    public static LoginTo currentLoginTo() {
        // Uses getInstance() as the context, so static callers need no context of their own.
        return UserInfoStore.getLoginInfo(getInstance());
    }

    /**
     * 获取唯一实例
     */
    public static synchronized MyApplication getInstance() {
        // Creates a new object only when no MyApplication has been constructed yet; such an object
        // has not been attached to a context or run onCreate.
        if (instance == null)
            instance = new MyApplication();
        return instance;
    }

    public static String getLanguage() {
        return language;
    }

    public static ComicManager2 getComicManager() {
        return comicManager;
    }

    /**
     * 获取Token
     */
    public static String getToken() {
        // Null when there is no stored login or the stored login has no token.
        LoginTo loginTo = currentLoginTo();
        return loginTo == null ? null : loginTo.token;
    }

    public MyApplication() {
        instance = this;
    }

    private void initDaoSession() {
        try {
            // Opens the greenDAO database file "comic.db"; any exception while creating or opening
            // it is caught below.
            SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(this, "comic.db");
            // IdentityScopeType.None makes greenDAO skip its entity cache, so each query builds
            // new objects. If opening fails, the error is only logged and getDaoSession()
            // returns null.
            comicDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession(IdentityScopeType.None);
        } catch (Exception e) {
            LogUtils.log("MyApplication", "initDaoSession" + e.toString());
        }
    }

    private void loadOnlinePlay() {
        // The name passed is the preferences file name, so ".xml" is part of it; the flag defaults
        // to false when never saved.
        SharedPreferences sp = getSharedPreferences("configuration.xml",
                MODE_PRIVATE);
        onlinePlay = sp.getBoolean(ONLINE_PLAY_KEY, false);
    }

    private void initServices() {
        // The player is set up in every process except the one whose name ends in
        // ":configService".
        if (!getCurrentProcessName(this).endsWith(":configService")) {
            PlayManager.getInstance().init(this);
            // The notification factory is set after init, on the same PlayManager singleton.
            PlayManager.getInstance().setNotificationFactory(new MediaNotificationBuilder());
        }
    }

    private void initThreadHandler() {
        // One background looper, so queued requests run one at a time in the order they were sent.
        HandlerThread thread = new HandlerThread("threadHandler");
        thread.start();
        // Bound to the main looper so observers are told on the main thread, not on the request
        // thread.
        final Handler mainHandler = new Handler(getMainLooper());
        threadHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Blocking network call on the background thread; msg.obj must be an
                // HttpRequestBase, otherwise the cast throws.
                String body = HttpHelper.execute((HttpRequestBase) msg.obj);
                // If the request yields null or save returns false, nothing is posted, so
                // observers reload only after a successful write.
                if (body != null && DBHelper.save(msg.what, msg.arg1, body)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The no-argument call goes through notifyObservers(null), which is
                            // the override above that sets the changed flag.
                            observable.notifyObservers();
                        }
                    });
                }
            }
        };
    }

    private void initComicManager() {
        comicManager = new ComicManager2(this);
    }

    public void initComicStorage() {
        // The storage kind comes from the "pref_other_storage" string kept by comicManager, so
        // initComicManager must have run first.
        comicStorage = ComicStorageFactory.create(this, comicManager.getString("pref_other_storage"));
    }

    private void initAnalytics() {
        String channel;
        // Domestic builds without a preset channel read the channel from ChannelUtils and fall
        // back to "dev" when it is null or empty; international or preset builds use
        // NetworkUtils.getPresetChannel().
        if (!NetworkUtils.isInternational() && !NetworkUtils.isPresetChannel()) {
            channel = ChannelUtils.getChannel(this);
            if (channel == null || "".equals(channel)) {
                channel = "dev";
            }
        } else {
            channel = NetworkUtils.getPresetChannel();
        }
        Log.e("channel----", "----" + channel);
        // Privacy consent defaults to false; it is passed to analytics and also gates the WebView
        // directory setup below.
        boolean hasGrantedPrivacy = PreferenceHelper.getInstance(this).getBoolean("PrivacyGrant", false);
        new AnalyticsHelper().init(this, channel, hasGrantedPrivacy);
        if (hasGrantedPrivacy) {
            // Any exception here is swallowed, so a failed suffix setup never stops startup.
            try {
                setWebViewDataSuffix(this);
            } catch (Exception ignored) {
            }
        }
    }

    private void initLanguage() {
        // A saved language wins; otherwise international builds take the system language and
        // domestic builds use "zhs", and the result is applied at once.
        language = LanguageSettings.getSavedLanguage(this);
        if (NetworkUtils.isInternational()) {
            if (language == null)
                language = LanguageSettings.getSystemLanguage(this);
        } else {
            if (language == null)
                language = "zhs";
        }
        applyLanguage(language);
    }

    private void syncAccount() {
        // Moves an account kept by AccountHelper into UserInfoStore as a LoginTo; the numeric
        // userId is turned into a string and expired_at is wrapped in a VipExpiredEntity.
        Account account = AccountHelper.getAccount();
        if (account != null) {
            VipExpiredEntity vipExpiredEntity = new VipExpiredEntity();
            LoginTo loginTo = new LoginTo();
            loginTo.id = account.userId + "";
            loginTo.token = account.token;
            loginTo.account_type = account.account_type;
            loginTo.username = account.username;
            loginTo.nickname = account.nickname;
            loginTo.head = account.head;
            loginTo.email = account.email;
            loginTo.zone = account.zone;

            vipExpiredEntity.expired_at = account.expired_at;
            loginTo.balance = account.balance;
            loginTo.subscription = vipExpiredEntity;
            UserInfoStore.saveLoginInfo(this, loginTo);
            // Clearing after the save means later launches find no account here and do not
            // overwrite the login stored since.
            AccountHelper.clear();
        }
    }

    private void initPackageInfo() {
        // onCreate calls this before super.onCreate(), so the package name is set for
        // FBReaderIntents and the okhttpserver storage before the superclass starts.
        LogUtils.log("====", getPackageName());
        FBReaderIntents.setPackAge(getPackageName());
        com.lzy.okhttpserver.StorageUtils.setPackageName(getPackageName());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public DaoSession getDaoSession() {
        // Null when initDaoSession failed.
        return comicDaoSession;
    }

    public ComicStorage getComicStorage() {
        // Built on the first call and then reused; initComicStorage can also be called directly to
        // rebuild it.
        if (comicStorage == null)
            initComicStorage();
        return comicStorage;
    }

    /**
     * 获取当前进程名
     *
     * @param context ApplicationContext
     * @return 进程名
     */
    public String getCurrentProcessName(Context context) {
        // Scans the running processes for this process id; returns null for a null context or when
        // no entry matches.
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        initPackageInfo();
        super.onCreate();

        initComicManager();
        initDaoSession();
        initServices();
        AccountHelper.init(this);
        // DBHelper must exist before the thread handler is created, since each handled message
        // ends in DBHelper.save.
        DBHelper.create(this);
        initThreadHandler();
        // Created after initThreadHandler because the book player loads sections through
        // threadHandler.
        bookPlayerHelper = new BookPlayerHelper(this);
        eventPlayerHelper = new EventPlayerHelper(this);
        com.lzy.okhttputils.OkHttpUtils.init(this);
        initAnalytics();
        loadOnlinePlay();
        initLanguage();
        // Runs after AccountHelper.init so the legacy account can be read.
        syncAccount();
        NetworkHelper.getInstance(this);

        // Runs only on API 24 or lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            LegacyCompat.init();
        }
        Fresco.initialize(this);
    }

    /**
     * 保存语言
     */
    public void saveLanguage(String language) {
        // Stores the language and updates the field, but does not apply it; applyLanguage below
        // applies it without storing it.
        LanguageSettings.saveLanguage(language, this);
        MyApplication.language = language;
    }

    /**
     * 应用语言
     */
    public void applyLanguage(String language) {
        LanguageSettings.applyLanguage(language, this);
        MyApplication.language = language;
    }

    /**
     * 设置在线播放
     *
     * @param onlinePlay 是否在线播放
     */
    public void setOnlinePlay(boolean onlinePlay) {
        // commit() writes synchronously, so the value is on disk when this returns.
        MyApplication.onlinePlay = onlinePlay;
        SharedPreferences sp = getSharedPreferences("configuration.xml",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ONLINE_PLAY_KEY, onlinePlay);
        editor.commit();
    }

    public void setWebViewDataSuffix(Context context) {
        // WebView.setDataDirectorySuffix exists from API 28 on; each process other than the main
        // one, whose name equals the package name, gets its own WebView data directory named after
        // its process, for example one ending in ":configService".
        if (Build.VERSION.SDK_INT >= 28) {
            //需要区分不同进程
            String processName = getCurrentProcessName(context);
            String packName = context.getPackageName();
            if (!packName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
