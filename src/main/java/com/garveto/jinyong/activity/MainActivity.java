/*
 * Hosts the app's four main tab screens in one container and switches between them by hiding every
 * fragment and showing the one whose tag matches the tapped tab. It also mirrors the shared
 * player's state and progress in a circular widget on the tab bar, through the PlayManager
 * listener callbacks. Startup runs in two stages. onCreate records privacy consent, restores the
 * tab UI and language, and starts the download manager. initData adds the fragments and creates
 * the repository, then runs the update check, coupon fetch and pop-up logic, and binds the
 * book-sync service. Because initViews2 dereferences the tab views, initViews must have run before
 * it.
 */
package com.garveto.jinyong.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.DiscoveryV3Fragment;
import com.garveto.jinyong.activity.listenlibrary.ListenLibFragment;
import com.garveto.jinyong.activity.myself.MyselfFragment;
import com.garveto.jinyong.activity.myself.updateapk.UpdateApkActivity;
import com.garveto.jinyong.activity.myself.vip.VipSubscriptionActivity;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.activity.wuxia.WuxiaFragment;
import com.garveto.jinyong.entity.BookCoverEntity;
import com.garveto.jinyong.entity.CheckUpdateApkEntity;
import com.garveto.jinyong.entity.PopUpEntity;
import com.garveto.jinyong.eventBusEvent.IntDataEvent;
import com.garveto.jinyong.eventBusEvent.TimeEvent;
import com.garveto.jinyong.helper.AccountHelper;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.rawentity.CheckUpdateApkRawEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayService;
import com.garveto.jinyong.to.PopUpsTo;
import com.garveto.jinyong.to.TmallCouponListTo;
import com.garveto.jinyong.utils.AnalyticsHelper;
import com.garveto.jinyong.utils.AppInfoUtils;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LanguageSettings;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.v3.repository.EbookRepository;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.garveto.jinyong.widget.circle.CircleProgressBarAndImageView;
import com.lzy.okhttpserver.download.DownloadService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import download.db.DownloadBook;
import download.db.DownloadBookDao;
import download.db.DownloadDao;
import download.db.DownloadEBook;
import download.db.DownloadInfo;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, PlayManager.PlayerListener {

    /**
     * Filled from the titles string array in initViews2; stays null until an instance of this
     * activity has been created.
     */
    public static String[] TITLES;
    /**
     * The array index is the tab position used by addFragments. onClick looks a fragment up by the
     * clicked view's tag, so each tab's tag must equal one of these strings.
     */
    private static final String[] FRAGMENT_TAGS = new String[]{"DiscoveryFragment", "ListenLibraryFragment", "EBookDirectoryFragment", "MyselfFragment"};
    /**
     * selectTab never recolours or casts the menu group child at this index, so that child keeps
     * its own appearance and need not be a RadioButton.
     */
    private static final int SPECIAL_TAB_INDEX = 2;
    /**
     * Static, so it survives activity recreation. checkVipExpiry clears it on its first run, which
     * limits the expiry alert to at most one check per process.
     */
    private static boolean shouldCheckVip = true;
    /**
     * Process-wide cache of the chosen language code, written by initLanguage and saveLanguage.
     */
    private static String language = null;

    private String logTag = MainActivity.class.getSimpleName();

    RadioButton discoveryTab;
    RadioButton listenLibraryTab;
    CircleProgressBarAndImageView circleProgress;
    ImageView pauseIcon;
    RadioButton downloadTab;
    RadioButton myselfTab;

    RadioGroup menuGroup = null;
    /**
     * Mirrors the "vipAlert" flag in configuration.xml; it stays true until the user picks the
     * no-more-alerts button.
     */
    private boolean vipAlertEnabled;

    /**
     * Set only when the sync service connects.
     */
    UpdateUidService.UpdateBinder uidService;

    /**
     * These three values, together with the installed build and version, form the body of the
     * update check in checkAppUpdate.
     */
    String platform = "android";
    String channel = "release";
    String device = AppConstants.phoneType;

    /**
     * Created lazily in addFragments. checkAppUpdate, fetchTmallCoupons and showPopUps all
     * dereference it, so addFragments must run first.
     */
    UserRepository repository;

    /**
     * When the service connects, it casts the binder and starts a sync of downloaded books. The
     * sync gets new book and ebook repositories that share this activity's API client and
     * disposables. Any failure, including a wrong binder type, is printed and swallowed.
     */
    private ServiceConnection uidServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                uidService = (UpdateUidService.UpdateBinder) service;
                BookRepository bookRepository = new BookRepository(getApiClient(), getDisposables());
                EbookRepository ebookRepository = new EbookRepository(getApiClient(), getDisposables());
                uidService.syncBooks(bookRepository, ebookRepository, context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Any message clicks the first tab, which selects it and shows its fragment. addFragments
     * sends the message after its commit, so the click is handled on a later main-loop pass than
     * the commit call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message e) {
            if (menuGroup != null) {
                menuGroup.getChildAt(0).performClick();
            }
        }
    };

    /**
     * Runs only after privacy consent is stored. The download manager is initialised on an IO
     * thread. The observable never emits or completes, and errors reach an empty consumer, so a
     * failure here is silent. The disposable joins the activity's set so it is disposed along with
     * the others.
     */
    private void initDownloadService() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
        boolean isPrivacyPermitted = preferenceHelper.getBoolean("PrivacyGrant", false);
        if (isPrivacyPermitted) {
            Disposable disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> e) throws Exception {
                    DownloadService.getDownloadManager(context);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
            getDisposables().add(disposable);
        }
    }

    /**
     * A saved language always wins. Without one, overseas builds fall back to the system language
     * and others to "zhs". Whatever is chosen is written back on every launch, so after the first
     * run a saved value always exists.
     */
    private void initLanguage() {
        language = LanguageSettings.getSavedLanguage(context);
        boolean isOverseas = NetworkUtils.isOverseas();
        if (isOverseas) {
            if (language == null) {
                language = LanguageSettings.getSystemLanguage(context);
            }
        } else if (language == null) {
            language = "zhs";
        }
        saveLanguage(language);
    }

    /**
     * On a fresh install the tag is unset, so consent is granted automatically. savePrivacyGrant
     * then sets the tag, which makes this a one-time step.
     */
    private void checkOldUserPrivacy() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        boolean isOldUserPrivacyTagChecked = preferenceHelper.getBoolean("oldUserPrivacyTag", false);
        if (!isOldUserPrivacyTagChecked) {
            grantPrivacy();
        }
    }

    /**
     * Binds the tab bar views. The four radio buttons route clicks to onClick. The progress widget
     * gets its own listener later, in initViews2.
     */
    @Override
    public void initViews() {
        discoveryTab = (RadioButton) findViewById(R.id.radio_discovery);
        discoveryTab.setOnClickListener(this);
        listenLibraryTab = (RadioButton) findViewById(R.id.radio_listenlibrary);
        listenLibraryTab.setOnClickListener(this);
        circleProgress = (CircleProgressBarAndImageView) findViewById(R.id.circle_view);
        pauseIcon = (ImageView) findViewById(R.id.tab_bar_iv_pause);
        downloadTab = (RadioButton)findViewById(R.id.radio_download);
        downloadTab.setOnClickListener(this);
        myselfTab = (RadioButton) findViewById(R.id.radio_myself);
        myselfTab.setOnClickListener(this);
        menuGroup = (RadioGroup) findViewById(R.id.main_menu_layout);
    }

    @Override
    public void initListeners() {

    }

    /**
     * addFragments must come first because it creates the repository that the next three calls
     * use.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        addFragments();
        checkAppUpdate();
        fetchTmallCoupons();
        showPopUps();
        bindUidService();
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_main;
    }

    /**
     * The switch only recolours the tab text, chosen by view id. The fragment that is shown is
     * chosen separately, by the clicked view's tag. Hiding and showing run as two transactions,
     * both committed allowing state loss so a tap after state saving does not throw.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_discovery:
                selectTab(R.id.radio_discovery);
                break;
            case R.id.radio_listenlibrary:
                selectTab(R.id.radio_listenlibrary);
                break;
            case R.id.radio_download:
                selectTab(R.id.radio_download);
                break;
            case R.id.radio_myself:
                selectTab(R.id.radio_myself);
                break;
        }

        String tag = (String) v.getTag();
        hideAllFragments();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fc = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        fc.show((BaseFragment)fragment);
        fc.commitAllowingStateLoss();
    }

    /**
     * checkOldUserPrivacy must come before initDownloadService, because the latter only runs once
     * the "PrivacyGrant" flag it writes is true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AnalyticsHelper().init(context);
        checkOldUserPrivacy();
        initViews2();
        initDownloadService();
    }

    /**
     * The player listener is removed before the base teardown. The shared player is released and
     * the EventBus subscription dropped afterwards, undoing the registrations made in initViews2.
     */
    @Override
    protected void onDestroy() {
        PlayManager.getInstance().removeListener(this);
        TeenagerModeManager.getInstance().onMainDestroyed(this);
        super.onDestroy();
        LogUtils.log(logTag, "onDestroy");
        PlayManager.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The back key is always consumed and only opens an exit confirmation; cancelling does
     * nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showConfirmAlert(MainActivity.this, getString(R.string.dialog_title), getString(R.string.label_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Posting from the main thread to a MAIN-mode subscriber delivers the event
                    // immediately, so onOnDestroyEvent tears down the player and listeners before
                    // the temp ebook directory is deleted and the process exits.
                    EventBus.getDefault().post(new TimeEvent(1));
                    deleteRecursively(new File(MainActivity.this.getCacheDir().getAbsolutePath() + "/ebooktemp"));
                    System.exit(0);
                }
            }, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any TimeEvent, whatever its value, runs the same teardown as onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnDestroyEvent(TimeEvent e) {
        onDestroy();
    }

    /**
     * For request code 2, each requested permission is logged with its grant result, paired by
     * index. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                for(int i = 0; i < permissions.length; i++) {
                    LogUtils.log("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
                }
                break;
            }
        }
    }

    /**
     * Checked on every resume, so returning to this screen can open the over-time page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkTeenagerMode();
    }

    /**
     * The event's content is ignored; every IntDataEvent shows the same fixed toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastEvent(IntDataEvent e) {
        Toast.makeText(this, "少侠可以先试听一集哦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStopTimeTick(int minutesRemain) {

    }

    @Override
    public void onStopTimeReached() {
    }

    /**
     * Error, paused, stopped and released all show the paused look. Playing starts the rotation.
     * Completed only logs, so the widget keeps its current look. Unlisted states are ignored.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState == PlayService.STATE_ERROR) {
            LogUtils.log(logTag, "错误状态");
            showPausedState();
        } else {
            switch (playerState) {
                case PlayService.STATE_PLAYING:
                    LogUtils.log(logTag, "启动状态");
                    showPlayingState();
                    break;
                case PlayService.STATE_PAUSED:
                    LogUtils.log(logTag, "暂停状态");
                    showPausedState();
                    break;
                case PlayService.STATE_STOPPED:
                    LogUtils.log(logTag, "停止状态");
                    showPausedState();
                    break;
                case PlayService.STATE_COMPLETED:
                    LogUtils.log(logTag, "播放完一首状态");
                    break;
                case PlayService.STATE_RELEASED:
                    LogUtils.log(logTag, "释放状态");
                    showPausedState();
                    break;
            }
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onPurchaseRequired() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onDownloadStart() {

    }

    /**
     * The maximum is reset only when the duration changes. For example, with max 100 and duration
     * 240000, the max becomes 240000 before the progress is applied.
     */
    @Override
    public void onProgress(int progress, int duration) {
        if (circleProgress.getMax() != duration) {
            circleProgress.setProgressMax(duration);
        }
        circleProgress.setProgress(progress);
    }

    @Override
    public void onDestroy2() {

    }

    /**
     * The identifier sent to analytics is the device identifier for overseas or debug builds.
     * Otherwise it is the channel, and a null or empty channel becomes "dev". Both preference
     * flags are written before analytics is initialised with that id and the consent value.
     */
    public void savePrivacyGrant(boolean isChecked, Context context) {
        String deviceId = null;
        if (NetworkUtils.isOverseas() || NetworkUtils.isDebug()) {
            deviceId = NetworkUtils.getDeviceIdentifier();
        } else {
            deviceId = ChannelUtils.getChannel(context);
            if (deviceId == null || "".equals(deviceId)) {
                deviceId = "dev";
            }
        }
        PreferenceHelper.getInstance(context).put("oldUserPrivacyTag", true);
        PreferenceHelper.getInstance(context).put("PrivacyGrant", isChecked);
        new AnalyticsHelper().init(context, deviceId, isChecked);
    }

    /**
     * Persists the code and updates the static cache so the two stay in step.
     */
    public void saveLanguage(String lang) {
        LanguageSettings.saveLanguage(lang, context);
        language = lang;
    }

    public void grantPrivacy() {
        savePrivacyGrant(true, context);
    }

    /**
     * Every tab except the special one is reset to the grey colour, then only the selected button
     * gets the accent colour.
     */
    private void selectTab(int selectedId) {
        for (int i = 0; i < menuGroup.getChildCount(); i++) {
            if (i != SPECIAL_TAB_INDEX) {
                ((RadioButton) menuGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color._757270));
            }
        }
        ((RadioButton) findViewById(selectedId)).setTextColor(getResources().getColor(R.color.e66a17));
    }

    /**
     * The pop-up's shown timestamp string is the preference key, so showPopUps will skip it from
     * then on. The key is stored before the daily page is opened.
     */
    private void markPopUpShown(String image, String shown) {
        PreferenceHelper.getInstance(context).put(shown, true);
        Navigator.openDailyBookMark(context, image, shown);
    }

    /**
     * Posted via runOnUiThread so player callbacks can arrive on any thread. If already on the UI
     * thread, it runs at once.
     */
    private void showPausedState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseIcon.setVisibility(View.VISIBLE);
                circleProgress.stopRotate();
            }
        });
    }

    private void showPlayingState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseIcon.setVisibility(View.GONE);
                circleProgress.startRotate();
            }
        });
    }

    /**
     * Work happens only when at least one download record has a numeric uid. Covers are synced
     * first, on the calling thread. The service is then both started and bound, so it can keep
     * running after the binding ends. Any exception is printed and swallowed.
     */
    private void bindUidService() {
        try {
            if (hasDownloadedBooks()) {
                syncBookCovers();
                Intent intent = new Intent(this, UpdateUidService.class);
                startService(intent);
                bindService(intent, uidServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers this activity with EventBus and the player; onDestroy undoes both. It restores the
     * tab bar and widget from stored state. Tab labels are set after initLanguage.
     */
    private void initViews2() {
        EventBus.getDefault().register(this);
        PlayManager.getInstance().addListener(this);
        TITLES = getResources().getStringArray(R.array.titles);

        // The VIP check runs before the checked tab is clicked.
        checkVipExpiry(getSharedPreferences("configuration.xml", MODE_PRIVATE));
        try {
            // With no checked button the id is -1, findViewById returns null and no click happens.
            View view = findViewById(menuGroup.getCheckedRadioButtonId());
            if (view != null) {
                view.performClick();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        initLanguage();

        discoveryTab.setText(R.string.label_main_discovery);
        listenLibraryTab.setText(R.string.label_listen_library);
        downloadTab.setText(R.string.wuxia);
        myselfTab.setText(R.string.label_main_myself);

        // The last stored position and duration restore the widget before any playback callback
        // arrives. Without stored values it shows 0 of 100, with the pause icon visible.
        int currentPosition = PreferenceHelper.getInstance(context).getInt("FLOAT_PLAY_offset", 0);
        int duration = PreferenceHelper.getInstance(context).getInt("FLOAT_PLAY_DURATION", 100);
        circleProgress.setProgressMax(duration);
        circleProgress.setProgress(currentPosition);
        pauseIcon.setVisibility(View.VISIBLE);

        circleProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.resumeFloatPlay(context);
            }
        });
    }

    /**
     * The alert needs all of these: a login token, a first run, a subscription with a non-empty
     * expiry, and that expiry already in the past. The confirm button opens the subscription page.
     * The other button writes vipAlert false, which suppresses the alert for good.
     */
    private void checkVipExpiry(final SharedPreferences sp) {
        vipAlertEnabled = sp.getBoolean("vipAlert", true);
        if (isAppInitialized(this) && shouldCheckVip && MyApplication.currentLoginTo().subscription != null &&
                !"".equals(MyApplication.currentLoginTo().subscription.expired_at) &&
                DateUtils.parseDateTimeToMillis(MyApplication.currentLoginTo().subscription.expired_at) < DateUtils.currentTimeMillis()) {
            if (vipAlertEnabled) {
                DialogUtils.showSwappedAlert(this, getString(R.string.btn_confirm), getString(R.string.dialog_next_no_alert), 
                        getString(R.string.dialog_title), getString(R.string.dialog_vip_msg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, VipSubscriptionActivity.class);
                        startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("vipAlert", false);
                        editor.commit();
                    }
                });
            }
        }
        // Cleared whether or not the alert was shown.
        shouldCheckVip = false;
    }

    /**
     * Replaces the stored cover of each downloaded book with the cover from the account cover list
     * that has the same book id, saving each change through createBook. If several cover entries
     * share an id, the book is saved once per entry and the last one wins. An empty or null cover
     * list leaves the books untouched.
     */
    private void syncBookCovers() {
        DownloadBookDao dao = new DownloadBookDao(this.context);
        List<BookCoverEntity> covers = AccountHelper.getBookCovers();
        List<DownloadBook> books = dao.queryAll();
        if (books == null || books.size() <= 0) {
            return;
        }

        // Only sync when at least one stored cover is still a remote URL
        boolean isExists = false;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBookCover() != null && books.get(i).getBookCover().contains("http")) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            return;
        }

        if (covers != null && covers.size() > 0 && books != null && books.size() > 0) {
            for (int i = 0; i < books.size(); i++) {
                for (int j = 0; j < covers.size(); j++) {
                    if (books.get(i).getBookId() == covers.get(j).id && covers.get(j).bookCover != null) {
                        books.get(i).setBookCover(covers.get(j).bookCover);
                        dao.createBook(books.get(i));
                    }
                }
            }
            return;
        }
    }

    /**
     * True once a login token exists; the context argument is not read.
     */
    public static boolean isAppInitialized(Context context) {
        return MyApplication.getToken() != null;
    }

    /**
     * Skipped for overseas builds. On success, a prompt appears only when the installed build
     * number is below the latest one; for example, installed 120 and latest 125 prompts, while 125
     * does not. Failures are ignored.
     */
    private void checkAppUpdate() {
        if (NetworkUtils.isOverseas()) {
            return;
        }

        CheckUpdateApkRawEntity entity = new CheckUpdateApkRawEntity();
        entity.setChannel(channel);
        entity.setDevice(device);
        entity.setPlatform(platform);
        entity.setInstalled_build(AppInfoUtils.getBuildNumber(this));
        entity.setInstalled_version(AppInfoUtils.getVersionName(this));

        repository.checkUpdateApk(entity, new ResultCallback<CheckUpdateApkEntity>() {
            @Override
            public void onSuccess(final CheckUpdateApkEntity data) {
                if (AppInfoUtils.getBuildNumber(MainActivity.this) < data.getLatest_build()) {
                    DialogUtils.createUpdateApkAlert(MainActivity.this.context, getString(R.string.find_new_version),
                            getString(R.string.version_code) + data.getLatest_version() + "\n" + getString(R.string.time) + data.getReleased_at()
                                    + "\n\n" + data.getRelease_note()
                            , getString(R.string.download_now), getString(R.string.download_wait), new Runnable() {
                                @Override
                                public void run() {
                                    // The update screen receives the version name as apkname and
                                    // the download URL as apkurl.
                                    Intent intent = new Intent(context, UpdateApkActivity.class);
                                    intent.putExtra("apkname", data.getLatest_version());
                                    intent.putExtra("apkurl", data.getDownload_url());
                                    startActivity(intent);
                                }
                            }, null);
                }
            }

            @Override
            public void onFailure(Throwable t, Boolean networkUnavailable) {

            }
        });
    }

    /**
     * Returns true at the first record whose ebook or book uid is numeric, checking the ebook
     * first in each record. A null or empty list returns false.
     */
    private boolean hasDownloadedBooks() {
        DownloadDao downloadDao = new DownloadDao(context);
        List<DownloadInfo> downloadInfoList = downloadDao.queryAll();
        if (downloadInfoList == null || downloadInfoList.size() <= 0) {
            return false;
        }

        for (DownloadInfo downloadedInfo : downloadInfoList) {
            DownloadEBook ebook = downloadedInfo.getEbook();
            if (ebook != null && StringUtils.isNumeric(ebook.getBookUid())) {
                return true;
            }
            DownloadBook book = downloadedInfo.getBook();
            if (book != null && StringUtils.isNumeric(book.getBookUid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only fragments whose tag is missing are added. After a recreation, any fragment the manager
     * restored is reused rather than duplicated. All four go into the same container.
     */
    private void addFragments() {
        if (repository == null) {
            repository = new UserRepository(getApiClient(), getDisposables());
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fc = fm.beginTransaction();
        if (fm.findFragmentByTag(FRAGMENT_TAGS[0]) == null) {
            fc.add(R.id.main_layout, new DiscoveryV3Fragment(), FRAGMENT_TAGS[0]);
        }
        if (fm.findFragmentByTag(FRAGMENT_TAGS[1]) == null) {
            fc.add(R.id.main_layout, new ListenLibFragment(), FRAGMENT_TAGS[1]);
        }
        if (fm.findFragmentByTag(FRAGMENT_TAGS[2]) == null) {
            fc.add(R.id.main_layout, WuxiaFragment.newInstance(), FRAGMENT_TAGS[2]);
        }
        if (fm.findFragmentByTag(FRAGMENT_TAGS[3]) == null) {
            fc.add(R.id.main_layout, new MyselfFragment(), FRAGMENT_TAGS[3]);
        }
        fc.commitAllowingStateLoss();
        handler.sendEmptyMessage(0);
    }

    /**
     * The request is keyed by today's formatted date, and any synchronous exception is swallowed.
     * The selection logic treats the list as ordered by shown time.
     */
    private void showPopUps() {
        try {
            repository.fetchPopUps(DateUtils.formatDate(DateUtils.currentTimeMillis()), new ResultCallback<PopUpsTo>() {
                @Override
                public void onSuccess(PopUpsTo data) {
                    if (data.popups != null && data.popups.size() > 0) {
                        // Preload every pop-up image into the disk cache
                        for (PopUpEntity entity : data.popups) {
                            ImageView imageView = new ImageView(context);
                            Glide.with(context).load(entity.image).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                        }
                    }
                    // The selection opens at most one pop-up per call and never one whose shown
                    // key is already marked.
                    if (data.popups == null || data.popups.size() <= 0) {
                        return;
                    }
                    long now = DateUtils.currentTimeMillis();
                    List<PopUpEntity> popups = data.popups;
                    String lastShown = popups.get(popups.size() - 1).shown;
                    // Inside the range, the first slot i with shown[i] < now < shown[i+1] is
                    // chosen. For example, with shown times 08:00, 12:00 and 18:00 and now 13:00,
                    // i=0 fails because 13:00 is not before 08:00's successor 12:00, so i=1 is
                    // picked if unmarked. Outside the range, only the last pop-up is eligible,
                    // once its time has passed.
                    if (DateUtils.isNowInDateTimeRange(popups.get(0).shown, lastShown)) {
                        for (int i = 0; i < popups.size(); i++) {
                            if (now > DateUtils.parseDateTimeToMillis(popups.get(i).shown)) {
                                int j = i + 1;
                                if (j < popups.size() && now < DateUtils.parseDateTimeToMillis(popups.get(j).shown) &&
                                        !PreferenceHelper.getInstance(context).getBoolean(popups.get(i).shown, false)) {
                                    markPopUpShown(popups.get(i).image, popups.get(i).shown);
                                    return;
                                }
                            }
                        }
                    } else if (now > DateUtils.parseDateTimeToMillis(lastShown) &&
                            !PreferenceHelper.getInstance(context).getBoolean(lastShown, false)) {
                        markPopUpShown(popups.get(popups.size() - 1).image, lastShown);
                    }
                }

                @Override
                public void onFailure(Throwable t, Boolean networkUnavailable) {
                }
            });
        } catch (Exception ex) { }
    }

    /**
     * The fetched list is serialised back to JSON with Gson and stored for later use by the coupon
     * helper. Failures leave any stored copy unchanged.
     */
    private void fetchTmallCoupons() {
        repository.fetchTmallCoupons(new ResultCallback<TmallCouponListTo>() {
            @Override
            public void onSuccess(TmallCouponListTo data) {
                Gson gson = new Gson();
                String json = gson.toJson(data);
                TmallCouponUtils.saveCouponJson(MainActivity.this.context, json);
            }

            @Override
            public void onFailure(Throwable t, Boolean networkUnavailable) {

            }
        });
    }

    /**
     * All four tags are hidden in a single transaction, which expects each tag to resolve to an
     * added fragment.
     */
    public void hideAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fc = fm.beginTransaction();
        for (String tag : FRAGMENT_TAGS) {
            fc.hide(fm.findFragmentByTag(tag));
        }
        fc.commitAllowingStateLoss();
    }

    /**
     * Opens the over-time page when the teenager-mode manager reports the limit is exceeded. Any
     * exception is swallowed, so a failed check does nothing.
     */
    public void checkTeenagerMode() {
        try {
            if (TeenagerModeManager.getInstance().isOverTime(context)) {
                Navigator.openTeenagerModeOverTime(context);
            }
        } catch (Exception ex) { }
    }

    @Override
    public void onRefresh() {

    }
}
