/*
 * Runs the full-screen player for one book or album. It reads the book id, section id, offset and
 * launch action from the intent. Book details come either from a cached JSON copy, when the
 * section is downloaded and its file exists, or from the presenter; then the shared PlayManager is
 * asked to start or continue playback. PlayManager callbacks update the seek bar, the play/pause
 * icon and the dialogs, and when the playing section changes they refresh the section title, the
 * danmaku overlay, the info tab and the blurred background. Danmaku run in a fixed order:
 * updateSection releases the view and builds a new context, loadDanmu asks the presenter,
 * showDanmu builds a parser and prepares the view, and the prepared callback starts it and seeks
 * once to the resume point.
 */
package com.garveto.jinyong.activity.play;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.CommentFragment;
import com.garveto.jinyong.activity.listenlibrary.TimerActivity;
import com.garveto.jinyong.activity.myself.data.CommonTopTabViewPagerAdapter;
import com.garveto.jinyong.activity.play.impl.PlayPresenterImpl;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.eventBusEvent.ChapterEvent;
import com.garveto.jinyong.eventBusEvent.ClearEvent;
import com.garveto.jinyong.eventBusEvent.IntCounterEvent;
import com.garveto.jinyong.eventBusEvent.TextEvent;
import com.garveto.jinyong.eventBusEvent.ToggleEvent;
import com.garveto.jinyong.helper.AccountHelper;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.utils.ActivityStackUtils;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.DensityUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.JsonParser;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.NotificationUtils;
import com.garveto.jinyong.utils.TextViewFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseDetailFragment;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.net.ApiException;
import com.garveto.jinyong.widget.CustomSeekBar;
import com.garveto.jinyong.widget.DetailScrollView;
import com.garveto.jinyong.widget.MatchViewPager;
import com.garveto.jinyong.widget.ObservableScrollView;
import com.garveto.jinyong.widget.Selectable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import download.db.DownloadInfo;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import contract.PlayContract;

import io.reactivex.annotations.NonNull;

public class PlayActivityV3 extends BaseMVPActivity<PlayContract.PlayView, PlayContract.PlayPresenter> implements PlayContract.PlayView,
        PlayManager.PlayerListener, Selectable, ObservableScrollView.ScrollViewListener, View.OnClickListener {
    /**
     * Intent extra keys read by init(). When EXTRA_OFFSET is absent it defaults to -1, and
     * EXTRA_IS_MUSIC defaults to false.
     */
    public static String EXTRA_BOOK_ID = "book_id";
    public static String EXTRA_SECTION_ID = "section_id";
    public static String EXTRA_OFFSET = "offset";
    public static String EXTRA_IS_MUSIC = "is_music";
    private String TAG = PlayActivityV3.class.getSimpleName();

    /**
     * Id of the shown book or album. It is used for details requests, as the preference key of the
     * cached details JSON, for sharing, for the comment tab and for the cover path lookup.
     */
    private String bookId;

    /**
     * 当前播放的sectionId
     */
    private String sectionId;

    /**
     * 上次播放到的位置
     */
    private int offset;
    /**
     * Picks loadAlbumDetails over loadBookDetailsById, and is passed on to PlayManager, the
     * section list screen and the comment fragment.
     */
    private boolean isMusic;

    /**
     * Index 0 holds the BookPackageFragment and index 1 the CommentFragment. updateSection,
     * showBookDetails and isPageAtTop depend on this order and on pager indices matching it.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private CommonTopTabViewPagerAdapter pagerAdapter;
    /**
     * 是否为刷新触发的加载
     */
    private boolean refreshing = false;
    /**
     * 是否正在购买书籍
     */
    private boolean buying = false;
    /**
     * Launch mode taken from the "action" extra. Null plays the requested section at the intent
     * offset, and "second" continues PlayManager's current session with the offset saved under
     * FLOAT_PLAY_offset. For any other value, init loads nothing.
     */
    private String action;

    /**
     * Stays null until details arrive from the cache or the presenter. onPlayerStateChanged
     * ignores every state while it is null.
     */
    private BookDetailsTo bookDetails;

    /**
     * Created and shown by init(), and shown again before previous/next. It is dismissed by player
     * states 4 and 5, purchase prompts, buy errors, onMessage and onDestroy.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created lazily by player state 12 and dismissed by state 11. It is kept apart from
     * loadingDialog, so the two never dismiss each other.
     */
    protected ProgressDialog waitDialog;


    /**
     * Screen size read in init(); it sizes the Glide target for the blurred background.
     */
    private DisplayMetrics displayMetrics;
    /**
     * onNewIntent sets this back to true. While it is true, the next state-4 callback refreshes
     * the section UI even if the section id has not changed.
     */
    private boolean firstPlay = true; // 本场播放是否第一首
    /**
     * Prefers the locally cached cover path from AccountHelper over bookDetails.cover.
     */
    private String coverUrl;

    /**
     * Rebuilt by initDanmaku on every section change. addDanmu needs both this context and
     * danmakuParser to be set.
     */
    private master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext;
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser;
    /**
     * All views below are bound in initViews and are null until it has run. danmakuView is also
     * set back to null in onDestroy.
     */
    ImageView tabBackButton;
    TextView tabTitleText;
    ImageView tabMoreButton;
    TextView sectionTitleText;
    TextView danmuText;
    ImageView coverView;

    ImageView markButton;
    ImageView extraImage;
    ImageView timerButton;
    FrameLayout speedLayout;
    TextView speedText;
    ImageView listButton;
    CustomSeekBar seekBar;
    ImageView pre5sButton;
    ImageView preButton;
    ImageView playButton;
    ImageView nextButton;
    ImageView next5sButton;
    TabLayout tabLayout;
    MatchViewPager viewPager;
    DetailScrollView detailScrollView;
    DanmakuView danmakuView;
    LinearLayout commentLayout;
    EditText commentInput;
    public TextView commitButton;
    public ImageView danmuButton;
    RelativeLayout playLayout;
    LinearLayout titleLayout;

    /**
     * 是否需要seek到指定时间
     */
    private boolean seekPending = true;

    /**
     * 构建弹幕的解析器
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser buildDanmakuParser(JSONArray danmus, long offset) {
        // A null array yields a parser whose parse() returns an empty Danmakus, so the view can
        // still be prepared with nothing to draw.
        if (danmus == null) {
            return new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
                @Override
                protected master.flame.danmaku.danmaku.model.android.Danmakus parse() {
                    return new master.flame.danmaku.danmaku.model.android.Danmakus();
                }
            };
        }
        // The loader and the parser are the matching AcFun pair, so the array has to be in the
        // shape that loader accepts.
        master.flame.danmaku.danmaku.loader.ILoader loader = danmaku.DanmakuLoaderFactory.getLoader(danmaku.DanmakuLoaderFactory.ACFUN);
        // An IllegalDataException is only printed and not rethrown, so parsing still goes ahead
        // with whatever data source the loader holds.
        try {
            loader.load(danmus);
        } catch (master.flame.danmaku.danmaku.loader.IllegalDataException e) {
            e.printStackTrace();
        }

        master.flame.danmaku.danmaku.parser.BaseDanmakuParser parser = new master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser();
        master.flame.danmaku.danmaku.parser.IDataSource<?> loadedData = loader.getDataSource();
        // The offset handed in by showDanmu is set on the parser before the data is loaded.
        parser.setNowOffset(offset);
        parser.load(loadedData);
        return parser;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * Dispatches on the wrapped payload type. Payloads of any other type are ignored.
     */
    @Override
    protected void onEvent(EventWrapper event) {
        if (event.getData() instanceof ToggleEvent) {
            // A paused ToggleEvent shows the play icon, meaning playback is stopped. An unpaused
            // one shows the pause icon.
            boolean paused = ((ToggleEvent) event.getData()).isPaused();
            if (paused) {
                showPlayIcon();
            } else {
                showPauseIcon();
            }
        } else if (event.getData() instanceof IntCounterEvent) {
            // The counter value is passed unchanged to PlayManager as the stop-timer id.
            int id = ((IntCounterEvent) event.getData()).getValue();
            LogUtils.d(TAG, "TimerChangeEvent id == " + id);
            PlayManager.getInstance().setStopTimer(id);
        } else if (event.getData() instanceof TextEvent) {
            // Set before the request goes out, so onBuyError can tell that a purchase is in
            // progress.
            buying = true;
            // The text value is sent as the id of a "package" purchase. onPurchaseRequired, by
            // contrast, buys a single "section".
            getPresenter().buyBook(new BuyRawEntity("package", ((TextEvent) event.getData()).getValue()));
        }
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
    public int getLayoutId2() {
        return R.layout.activity_play_v3;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        init();
    }

    @Override
    public void initViews() {
        tabBackButton = (ImageView) findViewById(R.id.play_tab_back);
        tabTitleText = (TextView) findViewById(R.id.play_tab_title);
        tabMoreButton = (ImageView) findViewById(R.id.play_tab_more);
        // The share button is hidden whenever NetworkUtils reports a restricted state.
        if (NetworkUtils.isRestricted()) {
            this.tabMoreButton.setVisibility(View.GONE);
        }
        sectionTitleText = (TextView) findViewById(R.id.play_section_title);
        danmuText = (TextView) findViewById(R.id.tv_danmu);
        coverView = (ImageView) findViewById(R.id.play_cover);
        danmakuView = (DanmakuView) findViewById(R.id.book_danmu);
        markButton = (ImageView) findViewById(R.id.play_mark);
        danmuButton = (ImageView) findViewById(R.id.play_danmu);
        timerButton = (ImageView) findViewById(R.id.play_timer);
        speedText = (TextView) findViewById(R.id.tv_speed);
        speedLayout = (FrameLayout) findViewById(R.id.play_speed);
        listButton = (ImageView) findViewById(R.id.play_list);
        seekBar = (CustomSeekBar) findViewById(R.id.play_seekbar);
        pre5sButton = (ImageView) findViewById(R.id.play_pre5s);
        preButton = (ImageView) findViewById(R.id.play_pre);
        playButton = (ImageView) findViewById(R.id.play_btn);
        nextButton = (ImageView) findViewById(R.id.play_next);
        next5sButton = (ImageView) findViewById(R.id.play_next5s);
        tabLayout = (TabLayout) findViewById(R.id.play_tablayout);
        viewPager = (MatchViewPager) findViewById(R.id.play_viewpager);
        detailScrollView = (DetailScrollView) findViewById(R.id.detail_scrollview);
        commentInput = (EditText) findViewById(R.id.et_comment);
        commitButton = (TextView) findViewById(R.id.btn_commit);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        playLayout = (RelativeLayout) findViewById(R.id.play_ll);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        // All clicks go to onClick, which switches on the view id.
        tabBackButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        danmuButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        listButton.setOnClickListener(this);
        next5sButton.setOnClickListener(this);
        pre5sButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tabMoreButton.setOnClickListener(this);
        danmuText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        danmakuView.setOnClickListener(this);
    }

    @Override
    public void initListeners() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_tab_back:
                closeActivity();
                break;
            case R.id.play_tab_more:
                // Sharing also works before details have loaded; the cover and name are then
                // passed as null.
                String cover = null;
                String name = null;
                if (bookDetails != null) {
                    cover = this.bookDetails.cover;
                    name = this.bookDetails.title;
                }
                Navigator.openShare(context, bookId, cover, name);
                break;
            case R.id.play_mark://添加书签
                addBookmark();
                break;
            case R.id.play_danmu://打开弹幕输入框
                commentInput.setHint(R.string.send_barrage);
                // With no network only a toast is shown, and teenager mode shows its tip instead.
                // Otherwise the keyboard opens over commentLayout with the danmaku hint set above.
                if (NetworkHelper.getInstance(context).getNetworkType() == NetworkHelper.TYPE_NONE) {
                    ToastUtils.showToast(context, getString(R.string.net_toast));
                } else {
                    if (TeenagerModeManager.getInstance().isTeenagerMode()) {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
                    } else {
                        KeyboardUtils.showInput(context, commentLayout, commentInput);
                    }
                }
                break;
            case R.id.play_timer://睡眠模式
                Navigator.openTimer(context);
                break;
            case R.id.play_speed:
                // Speeds cycle 1.0 → 1.25 → 1.5 → 2.0 → 1.0 by matching the shown label text, so
                // the label must use exactly these strings. A label matching none of them makes a
                // tap do nothing.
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
            case R.id.play_list:
                Navigator.openBookListMark(context, bookId, isMusic);
                break;
            case R.id.play_next5s:
                forward5s();
                break;
            case R.id.play_pre5s:
                backward5s();
                break;
            case R.id.play_pre:
                // Previous and next act only when ClickUtils.isValidClick() returns true.
                // Play/pause and the 5 s jumps are not gated this way.
                if (ClickUtils.isValidClick()) {
                    playPrevious();
                }
                break;
            case R.id.play_btn:
                togglePlay();
                break;
            case R.id.play_next:
                if (ClickUtils.isValidClick()) {
                    playNext();
                }
                break;
            case R.id.tv_danmu:
                // Flips DANMU_SHOW, which defaults to true. getDanmuToggleText then applies the
                // new value to the view and returns the matching label.
                if (PreferenceHelper.getInstance(this).getBoolean("DANMU_SHOW", true)) {
                    PreferenceHelper.getInstance(this).put("DANMU_SHOW", false);
                } else {
                    PreferenceHelper.getInstance(this).put("DANMU_SHOW", true);
                }
                danmuText.setText(getDanmuToggleText());
                break;
            case R.id.btn_commit:
                // The raw input is passed as is; sendComment rejects only the empty string.
                sendComment(commentInput.getText().toString());
                break;
            case R.id.book_danmu:
                // Tapping the danmaku overlay hides the comment input.
                KeyboardUtils.hideInput(this, commentLayout, null);
                break;
            default:
                break;
        }
    }

    /**
     * The icon is switched before PlayManager is called, so the button reflects the tap at once.
     * The icon helpers also pause or resume the danmaku along with it.
     */
    private void togglePlay() {
        if (PlayManager.getInstance().isPlaying()) {
            showPlayIcon();
            PlayManager.getInstance().pause(true);
        } else {
            showPauseIcon();
            PlayManager.getInstance().resume();
        }
    }

    /**
     * The loading dialog shown here is closed later by player state 4 or 5, or by an error path.
     */
    private void playPrevious() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        PlayManager.getInstance().playPrevious();
    }

    private void playNext() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        PlayManager.getInstance().playNext();
    }

    /**
     * The pause icon means audio is playing, so the danmaku is resumed with it. The null check
     * covers the time after onDestroy has released the view.
     */
    private void showPauseIcon() {
        playButton.setImageResource(R.drawable.ic_pause);
        playButton.setContentDescription(getString(R.string.pause_btn));
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }

    private void showPlayIcon() {
        playButton.setImageResource(R.drawable.ic_play);
        playButton.setContentDescription(getString(R.string.play_btn));
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    /**
     * The danmaku are re-synced to the position read right after the jump. That position is in
     * milliseconds, which is what seekDanmu takes.
     */
    private void forward5s() {
        PlayManager.getInstance().fastForward(5);
        seekDanmu(PlayManager.getInstance().getPosition());
    }

    private void backward5s() {
        PlayManager.getInstance().rewind(5);
        LogUtils.d(TAG, "PlayManager.getInstance().getSeekPosition() == " + PlayManager.getInstance().getPosition());
        seekDanmu(PlayManager.getInstance().getPosition());
    }


    /**
     * Runs from initData and again from onNewIntent. Each run registers this activity with
     * PlayManager again, re-reads every extra and builds and shows a new loadingDialog.
     */
    private void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.dialog_enter, R.anim.fake_anim);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PlayManager.getInstance().addListener(this);
        action = getIntent().getStringExtra("action");
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        // When the extra is absent, -1 is kept and passed unchanged to playSectionAtOffset.
        offset = getIntent().getIntExtra(EXTRA_OFFSET, -1);
        isMusic = getIntent().getBooleanExtra(EXTRA_IS_MUSIC, false);//播放的有声书还是音频
        LogUtils.d(TAG, "mBookID == " + bookId);
        LogUtils.d(TAG, "isMusic == " + isMusic);
        detailScrollView.setInterceptTouchEvent(true);//拦截touch事件，以便滑动监听
        detailScrollView.setDetailScrollStateListener(this);
        detailScrollView.setScrollViewListener(this);
        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loadingDialog.setMessage(getString(R.string.dialog_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // The seek bar counts whole seconds. Progress 90 becomes 90000 ms for both the danmaku and
        // the player.
        seekBar.setProgressListener(new CustomSeekBar.SeekBarListener() {
            @Override
            public void onProgressChanged(int progress) {
                seekDanmu(progress * 1000);
                LogUtils.d(TAG, "progress == " + progress);
                PlayManager.getInstance().seekTo(progress * 1000);
            }
        });
        // Only a null action and "second" load data. With "second", the offset comes from
        // FLOAT_PLAY_offset (default 0) instead of the intent.
        if (action == null) {
            loadPlayData();
        } else if ("second".equals(action)) {
            offset = PreferenceHelper.getInstance(context).getInt("FLOAT_PLAY_offset", 0);
            LogUtils.d(TAG, "offset == " + offset);
            loadPlayData();
        }
        checkNotificationPermission();
    }


    /**
     * Chooses where details come from. A finished download reads the details JSON cached under the
     * book id and plays offline. Otherwise a network is needed, and the presenter's result arrives
     * in showBookDetails.
     */
    private void loadPlayData() {
        boolean sectionIsDownloaded = DownloadHelper.hasFinishedTask(context, sectionId + "");
        LogUtils.d(TAG, "sectionIsDownloaded == " + sectionIsDownloaded);
        if (sectionIsDownloaded) {
            DownloadInfo downloadInfo = DownloadHelper.getDownloadInfo(context, sectionId + "");
            if (downloadInfo != null) {
                File source_file = new File(downloadInfo.getTargetPath());
                LogUtils.d(TAG, "source_file == " + source_file.exists());
                if (source_file.exists()) {
                    // If no JSON is cached, or the download record is null, the screen stays as it
                    // is and neither plays nor closes.
                    String JSON = PreferenceHelper.getInstance(context).getString(bookId + "", null);
                    if (JSON != null) {
                        bookDetails = new JsonParser().fromJson(JSON, BookDetailsTo.class);
                        if (bookDetails != null) {
                            LogUtils.d(TAG, "播放下载====");
                            startPlay();
                        } else {
                            // Details that cannot be parsed and a missing target file both close
                            // the screen with the same toast.
                            ToastUtils.showToast(context, "下载内容已过期或不存在，请删除后重新下载收听");
                            closeActivity();
                        }
                    }
                } else {
                    ToastUtils.showToast(context, "下载内容已过期或不存在，请删除后重新下载收听");
                    closeActivity();
                }
            }
        } else if (NetworkHelper.getInstance(context).getNetworkType() == NetworkHelper.TYPE_NONE) {
            ToastUtils.showToast(context, context.getString(R.string.net_go_out));
        } else {
            if (isMusic) {
                getPresenter().loadAlbumDetails(bookId);

            } else {
                getPresenter().loadBookDetailsById(bookId);
            }
        }
    }

    @Override
    public void onAddDanmuError(Throwable throwable, Boolean isNetworkError) {

    }

    @Override
    public void onLoadDanmuError(Throwable throwable, Boolean isNetworkError) {

    }

    /**
     * Requires bookDetails to be set. It shows the cover and title, then starts playback unless
     * this load came from onRefresh: a null action plays sectionId at offset, and "second"
     * continues PlayManager's current session.
     */
    private void startPlay() {
        String cachedBookCoverPath = AccountHelper.getCoverPath(context, bookId);
        if (cachedBookCoverPath != null) {
            coverUrl = cachedBookCoverPath;
        } else {
            coverUrl = bookDetails.cover;
        }
        LogUtils.d(TAG, "mcover == " + coverUrl);
        ImageLoader.loadImage(context, coverView, coverUrl);
        tabTitleText.setText(bookDetails.title);
        if (!refreshing) {
            if (action == null) {
                PlayManager.getInstance().playSectionAtOffset(bookId, sectionId, offset, isMusic);
            } else if ("second".equals(action)) {
                PlayManager.getInstance().continuePlay();
            }
        }
    }

    /**
     * 初始化进度条
     */
    private void initSeekBar() {
        // Colors are passed as resource ids, not as resolved color values.
        seekBar.setProgressBarHeight(1);
        seekBar.setCacheProgressBarHeight(1.5f);
        seekBar.setProgressBarColor(R.color.e66a17);
        seekBar.setCacheProgressBarColor(R.color.e6e4e);
        seekBar.setTextBgColor(R.color.e66a17);
        seekBar.setTextColor(R.color.faf8f7);
        seekBar.setTextSize(12);
    }

    /**
     * 播放进度更新
     */
    @Override
    public void onProgress(int currentPosition, int duration) {
        // Player times arrive in milliseconds and the bar counts seconds, with integer division.
        // For example, duration 185400 gives a max of 185 and position 61999 gives progress 61.
        // The max is set only when it changes.
        int currentProgressBarMax = seekBar.getMaxProgress();
        int newProgressBarMax = duration / 1000;
        if (currentProgressBarMax != newProgressBarMax) {
            seekBar.setMaxProgress(newProgressBarMax);
        }
        seekBar.setProgress(currentPosition / 1000);
    }

    @Override
    public void onPlayerStateChanged(int playbackState) {
        LogUtils.d(TAG, "onStateChanged == " + playbackState);
        // Every state is dropped until bookDetails is set, because state 4 indexes into its
        // sections.
        if (bookDetails != null) {
            switch (playbackState) {
                case -1:
                    LogUtils.d(TAG, "错误状态");
                    break;
                // States 9 and 10 post ToggleEvent(true) and ToggleEvent(false), which onEvent
                // turns into the play and pause icons. They also show or hide the base-class
                // loading view.
                case 9:
                    EventBusUtils.post(new EventWrapper<>(new ToggleEvent(true)));
                    showLoading();
                    break;
                case 10:
                    EventBusUtils.post(new EventWrapper<>(new ToggleEvent(false)));
                    dismissLoading();
                    break;
                case 7:
                    LogUtils.d(TAG, "播放完一首状态");
                    EventBusUtils.post(new EventWrapper<>(new ToggleEvent(true)));
                    break;
                case 8:
                    LogUtils.d(TAG, "释放状态");
                    break;
                // Closes the initial loading dialog and shows the play icon through a ToggleEvent.
                case 5:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    EventBusUtils.post(new EventWrapper<>(new ToggleEvent(true)));
                    LogUtils.d(TAG, "暂停状态");
                    break;
                case 6:
                    LogUtils.d(TAG, "停止状态");
                    break;
                // States 12 and 11 show and hide the separate waitDialog.
                case 12:
                    showWaitDialog();
                    break;
                case 11:
                    hideWaitDialog();
                    break;
                case 4:
                    // ChapterEvent is posted straight to EventBus.getDefault(), while the toggle
                    // events go through EventBusUtils wrapped in EventWrapper.
                    EventBus.getDefault().post(new ChapterEvent(1));
                    LogUtils.d(TAG, "启动状态");
                    LogUtils.d(TAG, "isFirst == " + firstPlay);
                    LogUtils.d(TAG, "mSectionId == " + sectionId);
                    // The icon follows PlayManager's actual playing flag instead of assuming that
                    // playback has started.
                    EventBusUtils.post(new EventWrapper<>(new ToggleEvent(!PlayManager.getInstance().isPlaying())));
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    //如果播放章节改变了
                    int playingSectionIndex = PlayManager.getInstance().getValidSectionIndex();
                    // An index at or past sections.size() skips the section update rather than
                    // reading out of range. For example, index 12 with 12 sections stops here.
                    if (playingSectionIndex >= bookDetails.sections.size()) break;
                    String currentSectionId = bookDetails.sections.get(playingSectionIndex).id;
                    // The first state-4 callback always refreshes the section UI. Later ones do so
                    // only when the playing id differs from sectionId, which is then updated, so
                    // repeated callbacks for the same section refresh only once.
                    if (firstPlay) {
                        LogUtils.d(TAG, "isFirst === onPlay");
                        firstPlay = false;
                        updateSection(currentSectionId);
                    } else {
                        LogUtils.d(TAG, "mSectionId == " + currentSectionId);
                        if (!currentSectionId.equals(sectionId)) {
                            LogUtils.d(TAG, "mSectionId == onPlay");
                            sectionId = currentSectionId;
                            updateSection(currentSectionId);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onPurchaseRequired() {
        // Acts only while this activity is on top of the stack. Otherwise the callback does
        // nothing.
        if (ActivityStackUtils.isTopActivity(context, PlayActivityV3.class.getName())) {
            // Without a token, the player moves to an adjacent section and a login toast is shown;
            // no dialog opens.
            if (MyApplication.getToken() == null) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                PlayManager.getInstance().moveToAdjacentSection();
                ToastUtils.showToast(context, getString(R.string.label_register_or_login));
            } else {
                int playingSectionIndex = PlayManager.getInstance().getValidSectionIndex();
                if (bookDetails == null || bookDetails.sections == null) {
                    ToastUtils.showToast(context, "书籍信息为null");
                    return;
                }
                // The price shown comes from the section at PlayManager's current valid index.
                SectionsEntity section = bookDetails.sections.get(playingSectionIndex);
                String message = String.format(context.getString(R.string.dialog_buy_section), section.price);
                DialogUtils.showNonCancelableOkCancelAlert(context,
                        message,
                        (dialog, which) -> {
                            // In teenager mode the confirm listener does not buy; it moves to an
                            // adjacent section. Otherwise only BUTTON_POSITIVE buys this one
                            // section.
                            if (!TeenagerModeManager.getInstance().isTeenagerMode()) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        getPresenter().buyBook(new BuyRawEntity("section", section.id));
                                        break;
                                }
                            } else {
                                PlayManager.getInstance().moveToAdjacentSection();
                                ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
                            }
                        },
                        (dialog, which) -> {
                            // Cancelling closes the loading dialog and moves playback past the
                            // unpaid section.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            PlayManager.getInstance().moveToAdjacentSection();
                        });
            }
        }
    }

    /**
     * The exit animation is set right after finish(), which is when Android applies it to the
     * closing transition.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.dialog_exit);
    }

    public void showWaitDialog() {
        // Built once and reused, so repeated state-12 callbacks show the same dialog.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            waitDialog.setMessage(getString(R.string.dialog_loading));
        }
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }


    /**
     * 弹幕跳转到指定时间
     */
    private void seekDanmu(long offset) {
        // Acts only once the view is prepared and a network is present. After seeking, the overlay
        // is paused again if audio is not playing, so it stays in step with the player.
        if (danmakuView != null && danmakuView.isPrepared()) {
            if (NetworkHelper.getInstance(context).getNetworkType() == NetworkHelper.TYPE_NONE)
                return;
            danmakuView.seekTo(offset);
            if (!PlayManager.getInstance().isPlaying()) {
                danmakuView.pause();
            }

        }
    }


    /**
     * Tabs are cleared after setupWithViewPager and re-added from tabTitles, in the same order as
     * the fragments built in initViewPager.
     */
    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.clear();
        tabTitles.add(getString(R.string.about_book));
        tabTitles.add(getString(R.string.comment));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        LogUtils.d(TAG, "play_tablayout.getTabCount() == " + tabLayout.getTabCount());
        for (int i = 0; i < tabTitles.size(); i++) {
            LogUtils.d(TAG, "list_title.get(i) == " + tabTitles.get(i));
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        // Only the selected tab shows the custom title view. Tab 0 gets it here because the
        // listener below is added after tab 0 is already selected.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.setCustomView(TextViewFactory.createTitleTextView(context, tab.getText()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setCustomView(TextViewFactory.createTitleTextView(context, tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // An unselected tab drops its custom view and falls back to its plain text.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.clear();
        // Must match the order of tabTitles: the info page first, then comments.
        fragments.add(BookPackageFragment.newInstance(bookId));
        fragments.add(CommentFragment.newBookInstance(bookId, isMusic));
        pagerAdapter = new CommonTopTabViewPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds a new context for every section. The parser is built later in showDanmu, and both are
     * passed together to danmakuView.prepare.
     */
    private void initDanmaku() {
        danmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Limits scrolling and bottom-fixed danmaku to 8 lines each; top-fixed is given null.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8);
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_TOP, null);
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, 8);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Overlap prevention is switched on for all three danmaku types.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        // Sets a stroke style of width 3.0, no merging of duplicates, 1.5× scroll speed and 1.2×
        // text size. danmakuListener is an empty proxy.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3.0f).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.5f).setScaleTextSize(1.2f)
                .setCacheStuffer(new master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer(), danmakuListener)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
    }

    /**
     * Shows the user's own danmaku at once. Nothing appears before showDanmu has set danmakuParser
     * for the current section.
     */
    private void addDanmu(boolean isLive, String text) {
        if (danmakuContext == null || danmakuParser == null) {
            return;
        }
        master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Nothing is drawn when danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL) returns null or the view has been released.
        if (danmaku == null || danmakuView == null) {
            return;
        }

        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = isLive;
        // Timed 1200 ms after the view's current time, so it shows about 1.2 s after sending.
        danmaku.time = danmakuView.getCurrentTime() + 1200;
        LogUtils.d(TAG, "book_danmu.getCurrentTime() = " + danmakuView.getCurrentTime());
        LogUtils.d(TAG, "mOffset = " + offset);
        LogUtils.d(TAG, "danmu.time = " + danmaku.time);
        // Text size scales with display density. For example, density 3.0 gives (3.0 − 0.6) × 25 =
        // 60.
        danmaku.textSize = (danmakuParser.getDisplayer().getDensity() - 0.6f) * 25;
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.TRANSPARENT;
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Selectable callback, also used by onScrollChanged to pass touch interception on to the
     * scroll view.
     */
    @Override
    public void setInterceptTouchEvent(boolean intercept) {
        if (detailScrollView != null) {
            detailScrollView.setInterceptTouchEvent(intercept);
        }
    }


    @Override
    public boolean isPageAtTop() {
        // Needs fragments, built in onCreate, and asks the current page. Pages that are not a
        // BaseDetailFragment count as not at the top.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof BaseDetailFragment) {
            return ((BaseDetailFragment) fragment).isBarVisible();
        }
        return false;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Compares the pager's top on screen with its height offset. For example, with an offset
        // of 200 and the top at 150, interception is switched off so the inner page scrolls; at
        // 200 or more, the outer view takes touches.
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        if (location[1] < viewPager.getHeightOffset()) {
            setInterceptTouchEvent(false);
        } else {
            setInterceptTouchEvent(true);
        }
    }

    /**
     * 获取弹幕开关的状态文字
     */
    private String getDanmuToggleText() {
        // Has a side effect: besides returning the label, it shows or hides a prepared danmaku
        // view to match DANMU_SHOW.
        boolean showDanmu = PreferenceHelper.getInstance(this).getBoolean("DANMU_SHOW", true);

        if (danmakuView != null && danmakuView.isPrepared()) {
            if (showDanmu) {
                danmakuView.show();
            } else {
                danmakuView.hide();
            }
        }
        // The label names what the next tap does: close while danmaku are shown, start while they
        // are hidden.
        return showDanmu ? getResources().getString(R.string.close_dan) : getResources().getString(R.string.start_dan);
    }

    private void addBookmark() {
        // checkLogin gates the request. The position is sent in whole seconds, so 125700 ms
        // becomes 125.
        if (MyApplication.checkLogin(context)) {
            LogUtils.d(TAG, "addmark  mSectionID == " + sectionId);
            getPresenter().addBookmark(new SimpleBookmarkRawEntity(sectionId, PlayManager.getInstance().getPosition() / 1000));
        }
    }


    /**
     * Only the exact empty string is rejected; whitespace-only text is sent.
     */
    private void sendComment(String comment) {
        if ("".equals(comment)) {
            Toast.makeText(context, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();
        } else {
            if (MyApplication.checkLogin(context)) {
                KeyboardUtils.hideInput(context, commentLayout, commentInput);
                // After the login check, the danmaku is posted and also shown locally at once,
                // without waiting for the server's reply.
                getPresenter().postDanmu(new AddDanmuRawEntity(sectionId, PlayManager.getInstance().getPosition() / 1000, comment));
                addDanmu(false, comment);
            }

        }
    }

    /**
     * Empty proxy that setCacheStuffer requires.
     */
    private master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy danmakuListener = new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {
        @Override
        public void releaseResource(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

        }

        @Override
        public void prepareDrawing(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, boolean fromWorkerThread) {

        }
    };

    /**
     * 加载弹幕数据
     */
    private void loadDanmu() {
        // Passes -1 as the second argument. The result arrives in showDanmu.
        getPresenter().loadDanmu(sectionId, -1);
    }

    /**
     * 更新当前章节信息，加载弹幕等
     */
    private void updateSection(String newSectionId) {
        // Finds the section by id. If there is no match, the title falls back to PlayManager's
        // section title, but only when PlayManager holds this same book; otherwise it is cleared.
        boolean found = false;
        int index = 0;
        if (newSectionId != null && bookDetails != null) {
            for (SectionsEntity sec : bookDetails.sections) {
                if (newSectionId.equals(sec.id)) {
                    found = true;
                    break;
                }
                index++;
            }
        }
        if (bookDetails != null) {
            if (found) {
                sectionTitleText.setText(bookDetails.sections.get(index).title);
            } else {
                if (PlayManager.getInstance().getBookId().equals(bookDetails.id)) {
                    sectionTitleText.setText(PlayManager.getInstance().getSectionTitle());
                } else {
                    sectionTitleText.setText("");
                }
            }
        }
        // The old danmaku are released before the new section's are loaded. With no network the
        // view stays released and no danmaku are loaded.
        if (danmakuView != null) {
            danmakuView.release();
        }
        if (NetworkHelper.getInstance(context).getNetworkType() != NetworkHelper.TYPE_NONE) {
            // 初始化弹幕
            initDanmaku();
            if (danmakuView != null) {
                loadDanmu();
            }
        }

        // Pushes the details to the info tab on every section change.
        if (fragments != null && fragments.size() > 0) {
            if (fragments.get(0) instanceof BookPackageFragment) {
                ((BookPackageFragment) fragments.get(0)).showBookDetails(bookDetails);
            }
        }
        if (bookDetails != null) {
            loadBlurBackground(bookDetails.cover);
        }
    }

    private master.flame.danmaku.controller.DrawHandler.Callback createDanmakuCallback() {
        return new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                LogUtils.d(TAG, "danmu prepared");
                if (danmakuView != null) {
                    danmakuView.start();
                    // seekPending allows a single seek. A null action seeks to the intent offset
                    // in seconds times 1000, so 30 becomes 30000 ms; "second" seeks to
                    // PlayManager's live position when its service exists. Nothing in this class
                    // sets the flag back to true.
                    if (action == null && danmakuView.isPrepared() && seekPending) {
                        danmakuView.seekTo(offset * 1000);
                        seekPending = false;
                    } else if ("second".equals(action) && danmakuView.isPrepared() && seekPending && !PlayManager.getInstance().isServiceNull()) {
                        danmakuView.seekTo(PlayManager.getInstance().getPosition());
                        seekPending = false;
                    }
                    // For "second" with PlayManager type 1 and a live service, the view is paused
                    // while audio is not playing.
                    if ("second".equals(action)) {
                        if (PlayManager.getInstance().getType() == 1) {
                            if (!PlayManager.getInstance().isServiceNull()) {
                                if (!PlayManager.getInstance().isPlaying()) {
                                    danmakuView.pause();
                                }
                            }
                        }
                    }
                    // Hides the new overlay when the saved preference has turned danmaku off.
                    if (!PreferenceHelper.getInstance(context).getBoolean("DANMU_SHOW", true)) {
                        if (danmakuView.isPrepared()) {
                            danmakuView.hide();
                        }
                    }
                }
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer danmaku) {

            }
        };
    }


    private void initSpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedLayout.setVisibility(View.VISIBLE);
        } else {
            //版本低于M时，隐藏变速播放
            speedLayout.setVisibility(View.GONE);
        }
        // The label is set even when the control is hidden, so the text matching in onClick starts
        // from PlayManager's current speed.
        updateSpeedText();
    }

    /**
     * 更新倍速文字
     */
    private void updateSpeedText() {
        // Joining a float to "" gives strings such as "1.0" or "1.25", the forms that onClick
        // matches.
        speedText.setText(PlayManager.getInstance().getSpeed() + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup below needs the views from initViews and the bookId from init, so it stays
        // after super.onCreate.
        super.onCreate(savedInstanceState);
        initTabs();
        initViewPager();
        initSeekBar();
        danmuText.setText(getDanmuToggleText());
        initSpeed();
        adjustTitleMargin();
    }

    private void adjustTitleMargin() {
        try {
            // On API 35 and newer, the title row's layout params are replaced: the top margin
            // equals the status bar height and the sides are 18 dp. Any exception is swallowed and
            // the layout is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                int statusBarHeightPx = DensityUtils.getStatusBarHeight(this.context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.topMargin = statusBarHeightPx;
                layoutParams.leftMargin = DensityUtils.dp2px(this.context, 18);
                layoutParams.rightMargin = DensityUtils.dp2px(this.context, 18);
                titleLayout.setLayoutParams(layoutParams);
            }
        } catch (Exception exception) {
        }
    }


    @Override
    protected void onDestroy() {
        // The listener is removed first so PlayManager stops calling into this activity.
        // danmakuView is nulled after release, and the null checks elsewhere rely on that.
        PlayManager.getInstance().removeListener(this);
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the per-launch flags, then setIntent has to come before init(), because init
        // reads everything from getIntent().
        firstPlay = true;
        refreshing = false;
        setIntent(intent);
        init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause ==== ");
        // Stops the overlay while the screen is hidden. onResume resumes it through showPauseIcon
        // when audio is playing.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume ==== ");
        // Re-syncs the icon and the overlay with the player, which may have changed state while
        // the screen was away.
        if (PlayManager.getInstance().isPlaying()) {
            showPauseIcon();
        } else {
            showPlayIcon();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request in checkNotificationPermission. A denial with no rationale
        // left to show, as after "don't ask again", turns off the prompt by storing
        // showPlayNotification as false.
        if (requestCode == 100 && grantResults.length > 0) {
            int result = grantResults[0];
            if (result != PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.POST_NOTIFICATIONS)) {
                PreferenceHelper.getInstance(context).put("showPlayNotification", false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // refreshing makes startPlay skip restarting playback, and makes showBookDetails push the
        // new details to the info tab. Only onNewIntent sets it back to false.
        refreshing = true;
        getPresenter().loadBookDetailsById(bookId);
    }

    @Override
    public void onMessage(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(context, message);
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onBookDetailsError(Throwable throwable, Boolean isNetworkError) {
        LogUtils.d(TAG, "getBookDetailsFailure == ");
        Toast.makeText(context, "网络问题：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBookDetails(BookDetailsTo result) {
        // Used for first loads, refreshes and reloads after a purchase, and always ends in
        // startPlay. So with refreshing false, a reload plays sectionId at offset again.
        this.bookDetails = result;
        LogUtils.d(TAG, "getBookDetailsSuccess == " + bookDetails.id);
        loadBlurBackground(bookDetails.cover);
        if (refreshing) {
            if (fragments.size() > 0) {
                if (fragments.get(0) instanceof BookPackageFragment) {
                    ((BookPackageFragment) fragments.get(0)).showBookDetails(result);
                }
            }
        }
        startPlay();
    }

    private void loadBlurBackground(String cover) {
        // Blurs the cover with radius 50 and sampling 2, at screen size, and sets the result as
        // the background of playLayout.
        Glide.with(this.context)
                .load(cover)
                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this.context, 50, 2))
                .error(getResources().getDrawable(R.drawable.player_bg))
                .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>(displayMetrics.widthPixels, displayMetrics.heightPixels) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        playLayout.setBackgroundDrawable(resource);
                    }
                });
        // When resuming ("second") a live session that is paused, the loading dialog shown by init
        // is closed here.
        if ("second".equals(action)) {
            if (!PlayManager.getInstance().isServiceNull()) {
                if (!PlayManager.getInstance().isPlaying()) {
                    LogUtils.d(TAG, "mDialogLoading.isShowing() == " + loadingDialog.isShowing());
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * 检查通知权限
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void checkNotificationPermission() {
        // showPlayNotification, which defaults to true, is switched off by the dialog's second
        // button or by a permanent denial, and then the prompt never shows again.
        boolean showPrompt = PreferenceHelper.getInstance(context).getBoolean("showPlayNotification", true);
        if (showPrompt) {
            // From API 33, the POST_NOTIFICATIONS runtime permission is requested with code 100.
            // Older versions open the notification settings instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    DialogUtils.showSwappedAlert(PlayActivityV3.this,
                            getString(R.string.btn_confirm),
                            getString(R.string.dialog_next_no_alert),
                            getString(R.string.dialog_title),
                            getString(R.string.open_play_notification),
                            (dialog, which) -> ActivityCompat.requestPermissions(PlayActivityV3.this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 100),
                            (dialog, which) -> PreferenceHelper.getInstance(context).put("showPlayNotification", false));
                }
            } else {
                if (!NotificationUtils.isNotificationEnabled(context)) {
                    DialogUtils.showSwappedAlert(PlayActivityV3.this,
                            getString(R.string.btn_confirm),
                            getString(R.string.dialog_next_no_alert),
                            getString(R.string.dialog_title),
                            getString(R.string.open_play_notification),
                            (dialog, which) -> NotificationUtils.openNotificationSettings(context),
                            (dialog, which) -> PreferenceHelper.getInstance(context).put("showPlayNotification", false));
                }
            }
        }
    }

    @Override
    public void onBookmarkAdded(AddMarkSuccessEntity result) {
        ToastUtils.showToast(context, context.getString(R.string.dialog_bookmark_success));
    }

    @Override
    public void onBuySuccess(BuySuccessTo result) {
        LogUtils.d(TAG, "购买书籍成功");
        Toast.makeText(context, context.getString(R.string.label_buy_success), Toast.LENGTH_SHORT).show();
        // Tells PlayManager to refresh the book and posts ClearEvent. It then reloads details,
        // which reach showBookDetails and then startPlay.
        PlayManager.getInstance().refreshBook(true);
        EventBusUtils.post(new EventWrapper<>(new ClearEvent()));
        getPresenter().loadBookDetailsById(bookId);
    }

    @Override
    public void onDanmuAdded(CommentEntity result) {
        KeyboardUtils.hideInput(context, commentLayout, commentInput);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onDownloadStart() {
        showDefaultLoading();
    }


    @Override
    public void onAddBookmarkError(Throwable throwable, Boolean isNetworkError) {

    }

    @Override
    public void onBuyError(Throwable throwable, Boolean isNetworkError) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // With buying false, a non-API failure moves the player to an adjacent section and an
        // ApiException is only logged. With buying true, only the dialog is closed.
        if (!this.buying) {
            if (throwable instanceof ApiException) {
                ApiException exception = (ApiException) throwable;
                LogUtils.d("APIException", exception.code + "==" + exception.message);
            } else {
                PlayManager.getInstance().moveToAdjacentSection();
            }
        }
    }

    @Override
    public void onLoadError() {
        dismissLoading();
    }


    @Override
    public void onStopTimeTick(int time) {

    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    @Override
    public void onStopTimeReached() {
        // Resets the saved timer choice under TimerActivity.TAG to 0 once the stop time is
        // reached. commit() writes synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences(TimerActivity.TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TimerActivity.TAG, 0);
        editor.commit();
    }

    @Override
    public void showDanmu(DanMuTo result) {
        // Turns the result into JSON with Gson and reads it back with org.json to get the "danmus"
        // array the AcFun loader takes. A missing key gives null and so an empty parser.
        Gson gson = new Gson();
        String danmuJson = gson.toJson(result);
        try {
            JSONObject danmuObject = new JSONObject(danmuJson);
            JSONArray array = danmuObject.optJSONArray("danmus");
            // Uses this.offset from the intent or the saved preference, not the live player
            // position.
            danmakuParser = buildDanmakuParser(array, this.offset);
            if (danmakuView != null) {
                danmakuView.showFPS(false);
                danmakuView.enableDanmakuDrawingCache(true);
                // The callback is attached right after prepare. Its prepared() starts the view,
                // does the one-time seek and applies the hide preference.
                danmakuView.prepare(danmakuParser, danmakuContext);
                danmakuView.setCallback(createDanmakuCallback());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
