/*
 * Drives the playback screen for a book or album section. It reads PlayParams from its arguments,
 * then plays either from a downloaded file with cached details or after the presenter fetches
 * details, and asks the PlayManager singleton to start or continue playback. Registered as a
 * PlayManager listener, it lets player state callbacks drive the play/pause icon and the loading
 * dialogs; when the section id changes it refreshes the title, danmaku, intro tab and cover.
 * Danmaku come per section from the presenter, go into a DanmakuView and follow the player on
 * seeks, pauses and resumes. initViews relies on the view fields set in bindViews, so bindViews
 * has to run first.
 */
package com.garveto.jinyong.activity.play;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.CommentFragment;
import com.garveto.jinyong.activity.listenlibrary.TimerActivity;
import com.garveto.jinyong.activity.myself.data.CommonTopTabViewPagerAdapter;
import com.garveto.jinyong.activity.play.impl.PlayPresenterImpl;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.eventBusEvent.BookDetailsEvent;
import com.garveto.jinyong.eventBusEvent.ClearEvent;
import com.garveto.jinyong.eventBusEvent.ChapterEvent;
import com.garveto.jinyong.eventBusEvent.IntCounterEvent;
import com.garveto.jinyong.eventBusEvent.TextEvent;
import com.garveto.jinyong.eventBusEvent.ToggleEvent;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.helper.AccountHelper;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.listener.TabSelectedListener;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.utils.ActivityStackUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.JsonParser;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.NotificationUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseDetailFragment;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.net.ApiException;
import com.garveto.jinyong.widget.CustomSeekBar;
import com.garveto.jinyong.widget.DetailScrollView;
import com.garveto.jinyong.widget.MatchViewPager;
import com.garveto.jinyong.widget.ObservableScrollView;
import com.garveto.jinyong.widget.Selectable;

import contract.PlayContract;
import danmaku.DanmakuLoaderFactory;
import download.db.DownloadInfo;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放界面
 */
public class PlayFragment extends BaseMVPFragment<PlayContract.PlayView, PlayContract.PlayPresenter> implements
        PlayContract.PlayView,
        PlayManager.PlayerListener,
        Selectable, ObservableScrollView.ScrollViewListener, CustomSeekBar.SeekBarListener, View.OnClickListener {
    private String TAG = PlayFragment.class.getSimpleName();
    //主要数据
    private String mAction;
    /**
     * mSectionID starts as the requested section and is replaced in onPlayerStateChanged when the
     * player reports a different one; bookmarks, danmaku posts and danmaku loads all use its
     * current value.
     */
    private String mBookID;
    private String mSectionID;
    /**
     * Start position in seconds: prepared() seeks danmaku to mOffset * 1000 ms, and it is also the
     * parser's now-offset; for the "second" action it is overwritten with the stored
     * FLOAT_PLAY_offset preference.
     */
    private int mOffset;
    /**
     * Selects loadAlbumDetails over loadBookDetailsById in loadSection, and is passed on to the
     * comment tab and the book list screen.
     */
    private boolean mIsMusic;
    /**
     * Taken from showLrc and set again by onRefresh; while true, loadAndPlay only refreshes the
     * cover and never starts playback, and showBookDetails pushes new details to the intro tab.
     */
    private boolean isRefresh = false;
    /**
     * Set once a package purchase is started from a TextEvent; while true, onBuyError only
     * dismisses the loading dialog and skips its fallback handling.
     */
    private boolean isBuying = false;
    /**
     * Taken from autoPlay; the first state-4 callback refreshes the section even when its id
     * equals mSectionID, then this is cleared so later callbacks refresh only on an id change.
     */
    private boolean isFirst = true;

    /**
     * Chosen from the isLrcFragment argument in getLayoutId and decides which of the two layouts
     * is inflated.
     */
    boolean isLrc = false;

    /**
     * Mirrors the user-visible hint; onPurchaseRequired shows its dialog only while this is true.
     */
    protected boolean mMenuVisible;

    /**
     * Cleared after the first successful danmaku seek in prepared(), so later prepares for new
     * sections do not jump back to the start offset.
     */
    private boolean mNeedSeek = true;//弹幕是否需要跳转

    /**
     * loadingDialog is created and shown in initPlay and again before next/previous, and dismissed
     * by state 4 or 5 and by the message, purchase and destroy paths; pendingDialog is created
     * lazily and is driven only by states 12 and 11.
     */
    private ProgressDialog loadingDialog;
    protected ProgressDialog pendingDialog;

    /**
     * Page fragments and their titles are index-aligned; index 0 is the intro page, index 1 the
     * comments page.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private CommonTopTabViewPagerAdapter viewPagerAdapter;//tab对应内容
    // 弹幕
    private DanmakuContext danmakuContext;
    /**
     * Replaced on every showDanmu; addDanmu needs it non-null to read the display density.
     */
    private BaseDanmakuParser danmakuParser;

    /**
     * Filled from cached JSON in loadSection or from showBookDetails; onPlayerStateChanged ignores
     * every state while it is null.
     */
    private BookDetailsTo bookDetails;
    /**
     * Cover path actually displayed: the AccountHelper path when one exists, otherwise the cover
     * from the book details.
     */
    private String mcover;

    //view

    public LinearLayout tabContainer;
    /**
     * Kept so the same listener instance stays attached to tabLayout for the fragment's life.
     */
    TabSelectedListener tab_listener;
    public ImageView danmuButton;
    public TextView commitButton;

    //界面元素
    TextView sectionTitle;
    TextView danmuToggle;

    //封面
    ImageView cover;

    //文本书签（marks）
    ImageView marksButton;

    //设置
    ImageView settingButton;

    //倒计时
    ImageView timerButton;

    //倍速
    FrameLayout speedLayout;
    TextView speedText;

    //章节和书签列表
    ImageView listButton;

    //播放条（seekbar）
    CustomSeekBar seekBar;

    //快进/快退
    ImageView backButton;

    ImageView previousButton;

    //播放按钮
    ImageView playButton;
    ImageView nextButton;
    ImageView forwardButton;

    //底部栏（tabLayout）
    TabLayout tabLayout;
    MatchViewPager viewPager;//放tab的viewpager

    LinearLayout commentLayout;//底部弹幕、评论输入栏
    EditText commentInput;

    RelativeLayout playLayout;

    /**
     * The two argument keys written here are read back in getLayoutId and initViews, so their
     * spelling must stay in step.
     */
    public static Fragment newInstance(PlayParams intentEntity, boolean isLrcFragment) {
        Fragment f = new PlayFragment();
        Bundle b = new Bundle();
        b.putSerializable("PlayIntentEntity", intentEntity);
        b.putBoolean("isLrcFragment", isLrcFragment);
        f.setArguments(b);
        return f;
    }

    @Override
    protected PlayContract.PlayPresenter createPresenter() {
        return new PlayPresenterImpl();
    }

    @Override
    protected PlayContract.PlayView createView() {
        return this;
    }


    @Override
    public int getLayoutId() {
        // Besides choosing the layout, this has the side effect of setting isLrc from the
        // arguments.
        isLrc = getArguments().getBoolean("isLrcFragment");
        if (isLrc) {
            return R.layout.fragment_play_lrc;

        } else {
            return R.layout.fragment_play;
        }
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // initPlay must come first: it sets mBookID and mIsMusic, which initViewPager passes to
        // both page fragments.
        PlayParams intent = (PlayParams) getArguments().getSerializable("PlayIntentEntity");
        initPlay(intent);
        initTabs();
        initViewPager();
        initSeekBar();

        // getDanmuToggleText also applies the stored show/hide choice to an already prepared
        // danmaku view.
        danmuToggle.setText(getDanmuToggleText());
        initSpeedLayout();

    }

    @Override
    public void bindViews(View view) {
        // Every clickable view registered below routes to onClick, which dispatches on the view
        // id.
        sectionTitle = (TextView) view.findViewById(R.id.play_section_title);
        danmuToggle = (TextView) view.findViewById(R.id.tv_danmu);
        cover = (ImageView) view.findViewById(R.id.play_cover);
        danmakuView = (DanmakuView) view.findViewById(R.id.book_danmu);
        marksButton = (ImageView) view.findViewById(R.id.play_mark);
        danmuButton = (ImageView) view.findViewById(R.id.play_danmu);
        timerButton = (ImageView) view.findViewById(R.id.play_timer);
        speedText = (TextView) view.findViewById(R.id.tv_speed);
        speedLayout = (FrameLayout) view.findViewById(R.id.play_speed);
        listButton = (ImageView) view.findViewById(R.id.play_list);
        seekBar = (CustomSeekBar) view.findViewById(R.id.play_seekbar);
        backButton = (ImageView) view.findViewById(R.id.play_pre5s);
        previousButton = (ImageView) view.findViewById(R.id.play_pre);
        playButton = (ImageView) view.findViewById(R.id.play_btn);
        nextButton = (ImageView) view.findViewById(R.id.play_next);
        forwardButton = (ImageView) view.findViewById(R.id.play_next5s);
        tabLayout = (TabLayout) view.findViewById(R.id.play_tablayout);
        viewPager = (MatchViewPager) view.findViewById(R.id.play_viewpager);
        tabContainer = (LinearLayout) view.findViewById(R.id.ll_tab_viewpager);
        detailScrollView = (DetailScrollView) view.findViewById(R.id.detail_scrollview);
        commentInput = (EditText) view.findViewById(R.id.et_comment);
        commitButton = (TextView) view.findViewById(R.id.btn_commit);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
        playLayout= (RelativeLayout) view.findViewById(R.id.play_ll);


        marksButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        danmuButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        listButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        danmuToggle.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        danmakuView.setOnClickListener(this);
    }


    //弹幕特效设置
    private void initDanmaku() {
        // A new context is built on each call, replacing the previous one; onSectionChanged calls
        // this before each danmaku reload.
        danmakuContext = DanmakuContext.create();
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Scrolling right-to-left and fixed-bottom danmaku are limited to 8 lines each; the
        // fixed-top entry maps to null rather than a line count.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8);
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_TOP, null);
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, 8);

        HashMap<Integer, Boolean> overlapPair = new HashMap<>();
        overlapPair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlapPair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlapPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        // Duplicate merging is off, so identical texts still appear as separate danmaku; all three
        // types are set to prevent overlapping.
        danmakuContext
                .setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3.0f)
                .setDuplicateMergingEnabled(false)

                .setScrollSpeedFactor(1.5f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SimpleTextCacheStuffer(), danmakuListener)
                .setMaximumLines(maxLinesPair) // 限制不同类型弹幕的最大行数
                .preventOverlapping(overlapPair)
        // 限制不同类型弹幕的重叠方式;
        ;
    }

    //弹幕绘制代理（空实现）
    private BaseCacheStuffer.Proxy danmakuListener = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku item, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku item) {

        }
    };

    /**
     * 初始化进度条
     */
    private void initSeekBar() {
        // Colors are passed as resource ids, not resolved color values.
        seekBar.setProgressBarHeight(1f);
        seekBar.setCacheProgressBarHeight(1.5f);
        seekBar.setProgressBarColor(R.color.e66a17);
        seekBar.setCacheProgressBarColor(R.color.e6e4e);
        seekBar.setTextBgColor(R.color.e66a17);
        seekBar.setTextColor(R.color.faf8f7);
        seekBar.setTextSize(12);
    }

    /**
     * 初始化倍速
     */
    private void initSpeedLayout() {
        // The speed control is shown only on Android 6.0 (API 23) and newer; the label is filled
        // either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedLayout.setVisibility(View.VISIBLE);
        } else {
            speedLayout.setVisibility(View.GONE);
        }
        updateSpeedText();
    }

    private void initTabs() {
        // Exactly two titles, in the same order as the pages built in initViewPager.
        tabTitles = new ArrayList<>();
        tabTitles.clear();
        tabTitles.add(getString(R.string.about_book));
        tabTitles.add(getString(R.string.comment));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tabs are removed and re-added after setupWithViewPager so their labels come from
        // tabTitles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        tab_listener = new TabSelectedListener(viewPager, 18,
                activity, tabLayout.getTabAt(0));
        tabLayout.addOnTabSelectedListener(tab_listener);
    }

    public void setBookDetails(BookDetailsTo bookDetails) {
        this.bookDetails = bookDetails;
    }


    /**
     * 初始化viewPager
     */
    private void initViewPager() {

        // The order must match tabTitles. onSectionChanged and showBookDetails expect the
        // BookPackageFragment at index 0.
        fragments = new ArrayList<>();
        fragments.clear();
        //添加介绍、评论的fragment
        fragments.add(BookPackageFragment.newInstance(mBookID));

        fragments.add(CommentFragment.newBookInstance(mBookID, mIsMusic));
        viewPagerAdapter = new CommonTopTabViewPagerAdapter(activity
                .getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * 从share中获得弹幕状态
     */
    private String getDanmuToggleText() {
        // DANMU_SHOW defaults to true, so danmaku are shown until the user turns them off.
        boolean isShow = PreferenceHelper.getInstance(activity).getBoolean("DANMU_SHOW", true);
        if (danmakuView != null && danmakuView.isPrepared()) {
            // Show or hide is applied only to a prepared view; otherwise prepared() applies the
            // preference later.
            if (isShow) {
                danmakuView.show();
            } else {
                danmakuView.hide();
            }
        }
        // Returns the label for the action the toggle will perform: "close" while danmaku are
        // shown, "start" while hidden.
        return isShow ? getResources().getString(R.string.close_dan) : getResources().getString(R.string.start_dan);
    }

    public void initPlay(PlayParams intent) {
        // The listener is removed again in onDestroy; until then player callbacks reach this
        // fragment.
        PlayManager.getInstance().addListener(this);

        mAction = intent.action;
        mBookID = intent.bookId;
        mSectionID = intent.sectionId;
        mOffset = intent.offset;
        mIsMusic = intent.isMusic;
        isRefresh = intent.showLrc;
        isFirst = intent.autoPlay;
        LogUtils.d(TAG, "init--mBookID == " + mBookID);
        LogUtils.d(TAG, "init--isMusic == " + mIsMusic);

        //scrollView
        detailScrollView.setInterceptTouchEvent(true);
        detailScrollView.setDetailScrollStateListener(this);
        detailScrollView.setScrollViewListener(this);

        // Shown at once and not cancelable by an outside touch; it stays up until a player state,
        // a message or a purchase path dismisses it.
        loadingDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loadingDialog.setMessage(getString(R.string.dialog_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        //播放条拖动监听
        seekBar.setProgressListener(this);

        // Only a null action or "second" starts loading; any other action value leaves details
        // unloaded.
        if (null == mAction) {
            loadSection();
        } else if ("second".equals(mAction)) {
            //如果 是 悬浮窗点击进来
            mOffset = PreferenceHelper.getInstance(activity).getInt("FLOAT_PLAY_offset", 0);
            LogUtils.d(TAG, "offset == " + mOffset);
            loadSection();
        }

        showNotificationDialog();
    }

    public void loadSection() {


        // Playing a download needs a download record, an existing target file and book details
        // cached as JSON under the book id; a missing record or cached JSON ends here with no
        // playback and no toast.
        boolean sectionIsDownloaded = DownloadHelper.isDownloaded(activity, "" + mSectionID);
        LogUtils.d(TAG, "sectionIsDownloaded == " + sectionIsDownloaded);

        if (sectionIsDownloaded) {
            DownloadInfo downloadInfo = DownloadHelper.getDownloadInfo(activity, "" + mSectionID);
            if (null != downloadInfo) {
                File file = new File(downloadInfo.getTargetPath());
                LogUtils.d(TAG, "source_file == " + file.exists());
                if (file.exists()) {
                    String s = PreferenceHelper.getInstance(activity).getString("" + mBookID, null);
                    if (null != s) {
                        JsonParser parser = new JsonParser();
                        BookDetailsTo book = parser.fromJson(s, BookDetailsTo.class);

                        // The parsed result is stored even when null, which then selects the
                        // expired-download toast below.
                        bookDetails = book;
                        if (null != book) {
                            LogUtils.d(TAG, "播放下载====");
                            loadAndPlay();
                        } else {
                            ToastUtils.showToast(activity, "下载内容已过期或不存在，请删除后重新下载收听");
                        }
                    }
                } else {
                    ToastUtils.showToast(activity, "下载内容已过期或不存在，请删除后重新下载收听");
                }
            }
        } else {
            // Without any network only a toast appears; otherwise the presenter's result arrives
            // in showBookDetails, which calls loadAndPlay.
            int networkType = NetworkHelper.getInstance(activity).getNetworkType();
            if (networkType == NetworkHelper.TYPE_NONE) {
                ToastUtils.showToast(activity, activity.getString(R.string.net_go_out));
            } else {

                if (mIsMusic) {
                    getPresenter().loadAlbumDetails(mBookID);
                } else {
                    getPresenter().loadBookDetailsById(mBookID);
                }
            }
        }

    }

    private void loadAndPlay() {
        // A cover path from AccountHelper wins over the cover in the book details.
        String cover = AccountHelper.getCoverPath(activity, mBookID);
        if (null != cover) {
            mcover = cover;
        } else {
            mcover = bookDetails.cover;
        }
        LogUtils.d(TAG, "mcover == " + mcover);
        ImageLoader.loadImage(activity, this.cover, mcover);
        if (bookDetails != null) {
            postCoverEvent(mcover, bookDetails.title);
        }
        // A null action plays the section from mOffset; "second" continues the existing playback
        // instead of restarting it.
        if (!isRefresh) {
            if (null == mAction) {
                PlayManager.getInstance().playSectionAtOffset(mBookID, mSectionID, mOffset, mIsMusic);
            } else if ("second".equals(mAction)) {
                PlayManager.getInstance().continuePlay();
            }
        }
    }


    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onLoadError() {
        dismissLoading();
    }

    @Override
    public void showLoading() {
        // Uses the base class overload that takes a message, which is separate from the
        // pendingDialog used by showLoadingDialog() below.
        showLoadingDialog(getString(R.string.dialog_loading));


    }

    public void showLoadingDialog() {

        // Created once and reused for every later show.
        if (pendingDialog == null) {
            pendingDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pendingDialog.setMessage(getString(R.string.dialog_loading));
        }

        pendingDialog.show();
    }

    public void dismissLoadingDialog() {

        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }


    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onEvent(EventWrapper event) {
        // The ToggleEvents that onPlayerStateChanged posts are of this type; a paused event shows
        // the play icon and pauses danmaku, otherwise the pause icon shows and danmaku resume.
        if (event.getData() instanceof ToggleEvent) {
            if (((ToggleEvent) event.getData()).isPaused()) {
                showPlayButton();
            } else {
                showPauseButton();
            }
        } else if (event.getData() instanceof IntCounterEvent) {
            // The id carried by the counter event is handed unchanged to the player as its
            // stop-timer setting.
            int clickId = ((IntCounterEvent) event.getData()).getId();
            LogUtils.d(TAG, "TimerChangeEvent id == " + clickId);
            PlayManager.getInstance().setStopTimer(clickId);
        } else if (event.getData() instanceof TextEvent) {
            isBuying = true;
            // The event text is used as the id of a package to buy.
            BuyRawEntity book = new BuyRawEntity("package", ((TextEvent) event.getData()).getText());
            getPresenter().buyBook(book);
        }
    }

    private DetailScrollView detailScrollView;
    private DisplayMetrics dm;

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int dx, int dy, int oldx, int oldy) {
        // Once the view pager's top on screen rises above its height offset, the scroll view stops
        // intercepting touches so the inner page can scroll; below it, the outer scroll view takes
        // them again.
        int[] locations = new int[2];
        viewPager.getLocationOnScreen(locations);
        if (locations[1] < viewPager.getHeightOffset()) {
            setInterceptTouchEvent(false);
        } else {
            setInterceptTouchEvent(true);
        }

    }

    @Override
    public void setInterceptTouchEvent(boolean intercept) {

        // Guarded because the scroll view field may not be bound yet.
        if (detailScrollView != null) {
            detailScrollView.setInterceptTouchEvent(intercept);

        }

    }

    /**
     * Pages that are not a BaseDetailFragment always count as not at their top.
     */
    @Override
    public boolean isPageAtTop() {
        // For a BaseDetailFragment the page counts as at its top when its bar is visible.
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = fragments.get(currentItem);
        if (fragment instanceof BaseDetailFragment) {
            return ((BaseDetailFragment) fragment).isBarVisible();
        }
        return false;
    }


    public void onSeekTo(int progress) {

    }

    @Override
    public void onProgress(int position, int duration) {
        // Player times arrive in milliseconds and the bar works in whole seconds: duration 185000
        // and position 61500 give a maximum of 185 and progress 61; the maximum is reset only when
        // it differs.
        int maxProgress = seekBar.getMaxProgress();
        int durationSeconds = duration / 1000;
        if (maxProgress != durationSeconds) {
            seekBar.setMaxProgress(durationSeconds);
        }
        this.seekBar.setProgress(position / 1000);
    }

    @Override
    public void onProgressChanged(int progress) {
        // A dragged bar value in seconds goes back to milliseconds, for example 30 gives 30000;
        // danmaku are moved before the player so both use the same target.
        int currentTime = progress * 1000;
        seekDanmaku(currentTime);
        PlayManager.getInstance().seekTo(currentTime);

    }

    private void playNext() {

        // The dialog shown here is dismissed when the player reports state 4, 5 or a later
        // purchase outcome.
        if ((loadingDialog != null)) {
            loadingDialog.show();
        }
        PlayManager.getInstance().playNext();
    }

    private void playPrevious() {

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        PlayManager.getInstance().playPrevious();
    }


    private void seekForward() {
        // Danmaku follow the position the player reports after the jump, so a jump clamped at
        // either end still leaves both in step.
        PlayManager.getInstance().fastForward(5);
        seekDanmaku(PlayManager.getInstance().getPosition());

    }

    private void seekBackward() {
        PlayManager.getInstance().rewind(5);
        LogUtils.d(TAG, "PlayManager.getInstance().getSeekPosition() == " + PlayManager.getInstance().getPosition());
        seekDanmaku(PlayManager.getInstance().getPosition());

    }

    private void sendComment(String msg) {
        // Only the exact empty string is rejected; whitespace-only text is sent. A failed login
        // check sends nothing.
        if ("".equals(msg)) {
            Toast.makeText(activity, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();

        } else if (MyApplication.checkLogin(activity)) {
            KeyboardUtils.hideInput(activity, commentLayout, commentInput);
            // The position in whole seconds is sent, for example 61500 ms becomes 61; the danmaku
            // is also added locally at once, without waiting for onDanmuAdded.
            AddDanmuRawEntity entity = new AddDanmuRawEntity(mSectionID, PlayManager.getInstance().getPosition() / 1000, msg);
            getPresenter().postDanmu(entity);
            addDanmu(false, msg);
        }
    }

    private void seekDanmaku(long time) {
        // Seeking is skipped while offline or before the view is prepared; after a seek, danmaku
        // are paused again when the player is not playing, so they stay still over silent audio.
        if (danmakuView != null && danmakuView.isPrepared()) {
            int networkType = NetworkHelper.getInstance(activity).getNetworkType();
            if (networkType != NetworkHelper.TYPE_NONE) {
                danmakuView.seekTo(time);
                if (!PlayManager.getInstance().isPlaying()) {
                    danmakuView.pause();
                }
            }
        }

    }

    private void postCoverEvent(String cover, String title) {
        // Posted sticky, so a subscriber registering later still receives the latest cover and
        // title.
        BookDetailsEvent bookDetailsEvent = new BookDetailsEvent(cover, title);
        if (null != bookDetails) {
            bookDetailsEvent.setDetails(bookDetails);
        }
        EventBus.getDefault().postSticky(bookDetailsEvent);
    }

    private void postPlayInfoEvent(String sectionId) {
        // Also sticky, so the latest section id is kept for later subscribers.
        EventBus.getDefault().postSticky(new SectionChangeEvent(true, sectionId));
    }

    private void updateSpeedText() {
        // The text must match the strings that the speed cycle in onClick compares against; a
        // speed of 1.0f prints as "1.0".
        speedText.setText("" + PlayManager.getInstance().getSpeed());
    }


    /**
     * 封面改变监听（先设置好封面、图书标题）
     *
     * @param cover
     */
    private void onCoverChanged(String cover) {

        // The cover argument is used only for the event; the image view itself is set in
        // loadAndPlay.
        if (null != bookDetails) {
            postCoverEvent(cover, bookDetails.title);
        }

        // For "second", when the service exists and is not playing, the loading dialog is closed
        // here.
        if (null != mAction) {
            if ("second".equals(mAction)) {
                if (!PlayManager.getInstance().isServiceNull() && !PlayManager.getInstance().isPlaying()) {
                    LogUtils.d(TAG, "mDialogLoading.isShowing() == " + loadingDialog.isShowing());

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

        }
    }

    /**
     * 播放state回调
     *
     * @param playState
     */
    @Override
    public void onPlayerStateChanged(int playState) {
        // States are ignored until book details are known, since state 4 looks up the section id
        // in them.
        String id = null;
        LogUtils.d(TAG, "onStateChanged == " + playState);
        //管理状态
        if (bookDetails == null) {
            return;
        }
        switch (playState) {
            case 4:

                // State 4 (logged as the start state) posts a ChapterEvent, syncs the play/pause
                // toggle with the player and closes the loading dialog.
                EventBus.getDefault().post(new ChapterEvent(1));
                LogUtils.d(TAG, "启动状态");
                LogUtils.d(TAG, "isFirst == " + isFirst);
                LogUtils.d(TAG, "mSectionId == " + mSectionID);
                EventBusUtils.post(new EventWrapper<>(new ToggleEvent(!PlayManager.getInstance().isPlaying())));
                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                    loadingDialog.dismiss();
                }
                // The id comes from the player's valid section index, for example index 3 of the
                // book's sections.
                id = bookDetails.sections.get(PlayManager.getInstance().getValidSectionIndex()).id;
                //首次播放时直接刷新章节
                if (isFirst) {

                    LogUtils.d(TAG, "isFirst === onPlay");
                    isFirst = false;
                    onSectionChanged(id);
                } else {
                    LogUtils.d(TAG, "mSectionId == " + id);
                    // A refresh happens only on change: with mSectionID "12" and the player on
                    // "13", mSectionID becomes "13" and the section is refreshed; with "13" again
                    // nothing happens.
                    if (!TextUtils.equals(mSectionID, id)) {
                        LogUtils.d(TAG, "mSectionId == onPlay");
                        mSectionID = id;
                        onSectionChanged(id);
                    }
                }
                break;
            case 9:
                // State 9 marks playback as paused and shows the base loading dialog; state 10
                // later marks it playing and closes that dialog.
                EventBusUtils.post(new EventWrapper<>(new ToggleEvent(true)));
                showLoading();
                break;
            case -1:
                LogUtils.d(TAG, "错误状态");

                break;
            case 5:
                // States 5 and 7 both post a paused toggle; only state 5 also closes
                // loadingDialog.
                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                    loadingDialog.dismiss();
                }
                EventBusUtils.post(new EventWrapper<>(new ToggleEvent(true)));
                LogUtils.d(TAG, "暂停状态");
                break;
            case 6:
                LogUtils.d(TAG, "停止状态");
                break;
            case 8:
                LogUtils.d(TAG, "释放状态");

                break;
            case 12:

                // States 12 and 11 show and hide pendingDialog; the other dialogs are untouched.
                showLoadingDialog();

                break;
            case 11:

                dismissLoadingDialog();

                break;
            case 7:
                LogUtils.d(TAG, "播放完一首状态");
                EventBusUtils.post(new EventWrapper<>(new ToggleEvent(true)));
                break;

            case 10:
                EventBusUtils.post(new EventWrapper<>(new ToggleEvent(false)));
                dismissLoading();

                break;
            default:
                break;

        }
    }

    /**
     * 切换章节后刷新标题、弹幕、简介与封面
     *
     * @param sectionId
     */
    private void onSectionChanged(String sectionId) {
        // Linear search for the section's position: with sections a, b, c and sectionId "b", the
        // loop stops with currentIndex 1.
        boolean isCurrent = false;
        int currentIndex = 0;
        if (sectionId != null && bookDetails != null) {
            for (SectionsEntity entity : bookDetails.sections) {

                if (sectionId.equals(entity.id)) {
                    isCurrent = true;
                    break;
                }
                currentIndex++;
            }
        }
        // When the id is not found, the player's own section title is used if the player is on
        // this book; otherwise the title is blanked.
        if (bookDetails != null) {
            if (isCurrent) {
                sectionTitle.setText(bookDetails.sections.get(currentIndex).title);

            } else if (PlayManager.getInstance().getBookId().equals(bookDetails.id)) {
                sectionTitle.setText(PlayManager.getInstance().getSectionTitle());

            } else {
                sectionTitle.setText("");
            }
        }

        // The old danmaku are released before the reload, so the previous section's danmaku never
        // stay on screen; offline, none are loaded.
        if (danmakuView != null) {
            danmakuView.release();
        }
        // initDanmaku must run before reloadDanmu, because showDanmu passes danmakuContext to
        // prepare().
        int networkType = NetworkHelper.getInstance(activity).getNetworkType();
        if (networkType != NetworkHelper.TYPE_NONE) {
            initDanmaku();
            if (danmakuView != null) {
                reloadDanmu();
            }
        }
        // Index 0 is expected to be the intro page, which receives the current book details.
        if (fragments != null && fragments.size() > 0) {
            if (fragments.get(0) instanceof BookPackageFragment) {
                ((BookPackageFragment) fragments.get(0)).showBookDetails(bookDetails);

            }
        }

        if (bookDetails != null) {
            onCoverChanged(bookDetails.cover);
        }

        // The sticky section event is posted last, after title, danmaku, intro and cover are
        // updated.
        postPlayInfoEvent(sectionId);
    }

    /**
     * The icon shows the action a tap performs; danmaku are paused along with the icon change.
     */
    private void showPlayButton() {
        playButton.setImageResource(R.drawable.ic_play);
        playButton.setContentDescription(getString(R.string.play_btn));
        if (danmakuView != null) {
            danmakuView.pause();
        }

    }

    private void showPauseButton() {
        playButton.setImageResource(R.drawable.ic_pause);
        playButton.setContentDescription(getString(R.string.pause_btn));
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }


    @Override
    public void onStopTimeReached() {
        // When the stop timer fires, the stored timer choice under TimerActivity.TAG is reset to
        // 0; commit writes synchronously.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(TimerActivity.TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TimerActivity.TAG, 0);
        editor.commit();

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showNotificationDialog() {
        // Asks only while showPlayNotification is true and notifications are disabled; the first
        // listener opens the settings, and the second stores false so the dialog is not shown
        // again.
        boolean show = PreferenceHelper.getInstance(activity).getBoolean("showPlayNotification", true);
        if (show && !NotificationUtils.isNotificationEnabled(activity)) {
            DialogUtils.showSwappedAlert(activity, getString(R.string.btn_confirm), getString(R.string.dialog_next_no_alert),
                    getString(R.string.dialog_title), getString(R.string.open_play_notification),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NotificationUtils.openNotificationSettings(activity);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceHelper.getInstance(activity).put("showPlayNotification", false);
                        }
                    });

        }
    }

    //弹幕处理
    private DanmakuView danmakuView;

    @Override
    public void showDanmu(DanMuTo danMuTo) {

        // The response is serialized with Gson and reparsed as JSON so the "danmus" array can
        // reach the loader; a missing array yields an empty parser.
        Gson gson = new Gson();
        String danmuJson = gson.toJson(danMuTo);
        try {
            JSONObject danmuObject = new JSONObject(danmuJson);
            JSONArray array = danmuObject.optJSONArray("danmus");
            danmakuParser = createDanmakuParser(array, mOffset);

            if (null != danmakuView) {
                danmakuView.showFPS(false);
                danmakuView.enableDanmakuDrawingCache(true);
                // Prepares with the context made by the latest initDanmaku; the callback then
                // starts, seeks and hides as needed once ready.
                danmakuView.prepare(
                        danmakuParser, danmakuContext);
                danmakuView.setCallback(createDanmakuCallback());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                sendComment(commentInput.getText().toString());
                break;
            case R.id.book_danmu:
                KeyboardUtils.hideInput(activity, commentLayout, null);
                break;
            case R.id.play_mark:
                addMark();
                break;
            case R.id.play_btn:
                togglePlay();
                break;
            case R.id.tv_danmu:
                // Flips the stored preference, then refreshes the label and the view's show/hide
                // state from it.
                if (PreferenceHelper.getInstance(activity).getBoolean("DANMU_SHOW", true)) {
                    PreferenceHelper.getInstance(activity).put("DANMU_SHOW", false);
                } else {
                    PreferenceHelper.getInstance(activity).put("DANMU_SHOW", true);
                }
                danmuToggle.setText(getDanmuToggleText());
                break;
            case R.id.play_danmu:
                // The same input row serves danmaku; the hint switches it to sending danmaku, and
                // it opens only with a network.
                commentInput.setHint(R.string.send_barrage);
                int networkType = NetworkHelper.getInstance(activity).getNetworkType();
                if (networkType != NetworkHelper.TYPE_NONE) {
                    KeyboardUtils.showInput(activity, commentLayout, commentInput);

                } else {
                    ToastUtils.showToast(activity, getString(R.string.net_toast));
                }
                break;

            case R.id.play_speed:
                // Speeds cycle 1.0 → 1.25 → 1.5 → 2.0 → 1.0, keyed on the label text; a label
                // matching none of these leaves the speed unchanged.
                String speed = speedText.getText().toString();
                if ("1.0".equals(speed)) {
                    PlayManager.getInstance().setSpeed(1.25f);
                    speedText.setText("1.25");

                } else if ("1.25".equals(speed)) {
                    PlayManager.getInstance().setSpeed(1.5f);
                    speedText.setText("1.5");
                } else if ("1.5".equals(speed)) {
                    PlayManager.getInstance().setSpeed(2.0f);
                    speedText.setText("2.0");
                } else if ("2.0".equals(speed)) {
                    PlayManager.getInstance().setSpeed(1.0f);
                    speedText.setText("1.0");
                }
                break;
            case R.id.play_timer:
                Navigator.openTimer(activity);
                break;

            case R.id.play_list:
                Navigator.openBookListMark(activity, mBookID, mIsMusic);
                break;
            case R.id.play_next5s:
                seekForward();
                break;
            case R.id.play_pre5s:
                seekBackward();
                break;
            case R.id.play_pre:
                // Previous and next act only when ClickUtils.isValidClick() allows it.
                if (ClickUtils.isValidClick()) {
                    playPrevious();
                }

                break;
            case R.id.play_next:
                if (ClickUtils.isValidClick()) {
                    playNext();
                }

                break;
        }
    }

    private void addDanmu(boolean isLive, String text) {
        // Both are set only after showDanmu has run, so nothing is added before danmaku are
        // loaded.
        if (danmakuContext == null || danmakuParser == null) {
            return;
        }
        BaseDanmaku danmu = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmu != null && danmakuView != null) {
            danmu.text = text;
            danmu.padding = 5;
            danmu.priority = 0;
            danmu.isLive = isLive;
            // Scheduled 1200 ms after the view's current danmaku time, so the new item enters
            // shortly after sending.
            danmu.time = danmakuView.getCurrentTime() + 1200;
            LogUtils.d(TAG, "book_danmu.getCurrentTime() = " + danmakuView.getCurrentTime());
            LogUtils.d(TAG, "mOffset = " + mOffset);
            LogUtils.d(TAG, "danmu.time = " + danmu.time);
            // Size follows screen density: a density of 2.0 gives (2.0 − 0.6) × 25 = 35.
            danmu.textSize = (danmakuParser.getDisplayer()
                    .getDensity() - 0.6f) * 25;
            danmu.textColor = Color.RED;
            danmu.textShadowColor = Color.WHITE;
            danmu.borderColor = Color.TRANSPARENT;
            danmakuView.addDanmaku(danmu);
        }

    }

    private void addMark() {
        // Login is checked first; the bookmark stores the position in whole seconds.
        if (MyApplication.checkLogin(activity)) {
            LogUtils.d(TAG, "addmark  mSectionID == " + mSectionID);
            SimpleBookmarkRawEntity sectionProgressEntity = new SimpleBookmarkRawEntity(mSectionID, PlayManager.getInstance().getPosition() / 1000);
            getPresenter().addBookmark(sectionProgressEntity);
        }

    }


    @Override
    public void onBookmarkAdded(AddMarkSuccessEntity addMarkSuccessEntity) {
        ToastUtils.showToast(activity, activity.getString(R.string.dialog_bookmark_success));

    }

    private void togglePlay() {

        // The icon is switched before the player is told, so the button responds at once.
        if (PlayManager.getInstance().isPlaying()) {
            showPlayButton();
            PlayManager.getInstance().pause(true);
        } else {
            showPauseButton();
            PlayManager.getInstance().resume();
        }

    }

    @Override
    public void onDanmuAdded(CommentEntity commentEntity) {
        // Only the keyboard is hidden on success; the danmaku was already shown by sendComment.
        KeyboardUtils.hideInput(activity, commentLayout, commentInput);

    }

    private BaseDanmakuParser createDanmakuParser(JSONArray array, long offset) {
        // A null array still yields a parser with an empty danmaku set, so prepare() always gets a
        // parser.
        if (array == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.getLoader(DanmakuLoaderFactory.ACFUN);

        // A load error is only printed; the parser below is still built from whatever data source
        // the loader holds.
        try {
            loader.load(array);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }

        BaseDanmakuParser parser = new AcFunDanmakuParser();
        IDataSource dataSource = loader.getDataSource();
        // The offset is set before load so parsing already knows the start position.
        parser.setNowOffset(offset);
        parser.load(dataSource);
        return parser;
    }

    private void reloadDanmu() {

        // The result comes back through showDanmu.
        getPresenter().loadDanmu(mSectionID, -1);
    }

    /**
     * 设置弹幕显示回调监听器
     */
    private DrawHandler.Callback createDanmakuCallback() {
        // Callback given to the danmaku view; only prepared() does work, the other methods are
        // empty.
        return new DrawHandler.Callback() {
            @Override

            public void drawingFinished() {
            }

            @Override
            public void prepared() {
                // The view is started first, then moved to the right position once per fragment
                // life through mNeedSeek.
                LogUtils.d(TAG, "danmu prepared");
                if (danmakuView != null) {
                    danmakuView.start();
                }
                // A null action seeks to the start offset, for example mOffset 90 gives 90000 ms;
                // "second" seeks to the player's position, and without a service mNeedSeek stays
                // set for the next prepare.
                if (mAction == null && danmakuView.isPrepared() && mNeedSeek) {
                    danmakuView.seekTo(mOffset * 1000);
                    mNeedSeek = false;

                } else if ("second".equals(mAction) && danmakuView.isPrepared() && mNeedSeek) {
                    if (!PlayManager.getInstance().isServiceNull()) {
                        danmakuView.seekTo(PlayManager.getInstance().getPosition());
                        mNeedSeek = false;
                    }
                }
                // For "second" with player type 1, danmaku stay paused while the service exists
                // and is not playing.
                if ("second".equals(mAction)) {
                    if (PlayManager.getInstance().getType() == 1) {
                        if (!PlayManager.getInstance().isServiceNull() && !PlayManager.getInstance().isPlaying()) {
                            danmakuView.pause();
                        }
                    }


                }


                // Applies a stored "hidden" choice once the view is ready, since
                // getDanmuToggleText skips unprepared views.
                if (!PreferenceHelper.getInstance(activity).getBoolean("DANMU_SHOW", true)) {
                    if (danmakuView.isPrepared()) {
                        danmakuView.hide();
                    }
                }

            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }
        };
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // The listener is removed first so no player callback arrives during teardown; the danmaku
        // view is then released and nulled, and the null checks elsewhere skip it.
        PlayManager.getInstance().removeListener(this);
        super.onDestroy();

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }

        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onStopTimeTick(int time) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause ==== ");
        // Only danmaku are paused here; onResume restores them through showPauseButton when the
        // player is playing.
        if (danmakuView != null) {
            if (danmakuView.isPrepared()) {
                danmakuView.pause();
            }

        }
    }


    @Override
    public void onRefresh() {
        // Setting isRefresh first keeps loadAndPlay from restarting playback when the new details
        // arrive.
        isRefresh = true;
        getPresenter().loadBookDetailsById(mBookID);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume ==== ");
        // Resyncs the play/pause icon and danmaku with the player, which may have changed while
        // the fragment was paused.
        if (PlayManager.getInstance().isPlaying()) {
            showPauseButton();
        } else {
            showPlayButton();
        }
    }

    @Override
    public void onAddDanmuError(Throwable e, Boolean isNetworkError) {
    }

    @Override
    public void onBookDetailsError(Throwable e, Boolean isNetworkError) {
        LogUtils.d(TAG, "getBookDetailsFailure == ");
        // The exception's message is shown directly in the toast.
        Toast.makeText(activity, "网络问题：" + e.getMessage(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showBookDetails(BookDetailsTo bookDetailsTo) {
        // Details flow on to the cover event, the intro tab when refreshing, and finally
        // loadAndPlay.
        bookDetails = bookDetailsTo;
        LogUtils.d(TAG, "getBookDetailsSuccess == " + bookDetails.id);

        onCoverChanged(bookDetails.cover);

        if (isRefresh && fragments.size() > 0) {

            if (fragments.get(0) instanceof BookPackageFragment) {
                ((BookPackageFragment) fragments.get(0)).showBookDetails(bookDetailsTo);
            }


        }
        loadAndPlay();
    }

    @Override
    public void onPurchaseRequired() {
        // Prompts only while PlayActivity is running and this fragment is visible to the user.
        boolean isExist = ActivityStackUtils.isActivityRunning(activity, PlayActivity.class.getName());
        if (isExist && mMenuVisible) {
            if (null != MyApplication.getToken()) {
                final int index = PlayManager.getInstance().getValidSectionIndex();
                if (null != bookDetails && null != bookDetails.sections) {

                    // The section priced in the dialog is the one at the player's valid section
                    // index.
                    final SectionsEntity section = bookDetails.sections.get(index);

                    String message = String.format(activity.getString(R.string.dialog_buy_section), section.price);
                    DialogUtils.showNonCancelableOkCancelAlert(activity, message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming buys just that section; cancelling closes the loading
                            // dialog and moves the player to an adjacent section.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                BuyRawEntity book = new BuyRawEntity("section", section.id);
                                getPresenter().buyBook(book);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                loadingDialog.dismiss();
                            }
                            PlayManager.getInstance().moveToAdjacentSection();
                        }
                    });
                } else {
                    ToastUtils.showToast(activity, "书籍信息为null");
                }


            } else {
                // Without a token the player also moves to an adjacent section, and a login prompt
                // toast is shown.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                PlayManager.getInstance().moveToAdjacentSection();
                ToastUtils.showToast(activity, getString(R.string.label_register_or_login));
            }
        }
    }

    /**
     * After a purchase the player's book is refreshed and the details reloaded; that reload
     * reaches loadAndPlay again through showBookDetails.
     */
    @Override
    public void onBuySuccess(BuySuccessTo buySuccess) {
        LogUtils.d(TAG, "购买书籍成功");
        Toast.makeText(activity, activity.getString(R.string.label_buy_success), Toast.LENGTH_SHORT).show();

        // The ClearEvent is posted after the player's book refresh and before the details reload.
        PlayManager.getInstance().refreshBook(true);
        ClearEvent clearEvent = new ClearEvent();
        EventBusUtils.post(new EventWrapper<>(clearEvent));
        getPresenter().loadBookDetailsById(mBookID);
    }

    @Override
    public void onBuyError(Throwable e, Boolean isNetworkError) {
        // The loading dialog always closes; fallback handling happens only when no package
        // purchase is in progress.
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
        if (!isBuying) {

            // An ApiException is only logged; any other error moves the player to an adjacent
            // section.
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                LogUtils.d("APIException", apiException.code + "==" + apiException.message);
            } else {
                PlayManager.getInstance().moveToAdjacentSection();
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Keeps mMenuVisible equal to the current visibility hint.
        if (getUserVisibleHint()) {
            mMenuVisible = true;
        } else {
            mMenuVisible = false;
        }
    }

    @Override
    public void onLoadDanmuError(Throwable e, Boolean isNetwork) {

    }

    @Override
    public void onAddBookmarkError(Throwable e, Boolean isNetwork) {

    }

    @Override
    public void onMessage(String message) {

        // Any message closes the loading dialog before the toast appears.
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }

        ToastUtils.showToast(activity, message);

    }

    @Override
    public void onDownloadStart() {
        // The base class's default loading indicator is used for download start.
        showDefaultLoading();
    }

}
