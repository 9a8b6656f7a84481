/*
 * Base activity shared by the two comic readers. It builds the launch intent that picks the page
 * reader (mode 0) or the stream reader, reads those extras back, sets up a RecyclerView with a
 * ReaderAdapter and asks the presenter to open the chapter list. Presenter callbacks feed image
 * batches into the adapter: the next chapter is appended and the previous one is inserted at the
 * front. They also set the chapter title and page count. Taps, volume keys, gamepad buttons and
 * analog triggers are each turned into an action code through tables loaded from ComicManager2,
 * and performAction sends that code to page turning (left to subclasses), chapter loading,
 * scrolling, orientation or the slide-in menu panels. The current page goes to the presenter on
 * pause, on destroy and when a mark is added.
 */
package com.garveto.jinyong.activity.comic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.impl.ComicReaderView;
import com.garveto.jinyong.activity.comic.manager.ComicManager2;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.utils.DensityUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.widget.PreCacheLayoutManager;
import com.garveto.jinyong.widget.ReverseSeekBar;
import com.garveto.jinyong.widget.zoomablerecyclerivew.OnTapGestureListener;

import contract.ComicReaderContract;
import imageloader.ControllerSupplierFactory;
import imageloader.PipelineFactoryBuilder;
import result.ComicOpenResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply getCurrentPosition, turnPageNext and turnPagePrev. The init steps called from
 * initData use the seek bar and recycler view that initViews looks up, so those views must already
 * be found by then.
 */
abstract public class AbstractComicReaderActivity extends BaseMVPActivity<ComicReaderContract.View, ComicReaderContract.Presenter>
        implements ComicReaderContract.View, OnTapGestureListener, DiscreteSeekBar.OnProgressChangeListener,
        ReaderAdapter.AdapterListener, View.OnClickListener {

    /**
     * Two Fresco pipeline factories, one for ordinary images and one for large ones. Both are
     * rebuilt for every image batch, and their memory caches are cleared in onDestroy.
     */
    protected ImagePipelineFactory normalPipeline;
    protected ImagePipelineFactory largePipeline;
    /**
     * When true, the top info bar slides in and out together with each menu panel. It is read from
     * pref_reader_hide, default false.
     */
    boolean hideInfo;
    String comicId;
    String cover;
    String title;
    String detail;
    /**
     * Comic id from the intent, -1 when the extra is missing. It is passed to openComic and into
     * every relaunch intent.
     */
    long comicLongId;
    /**
     * Chapter list from the intent; openComic is only called when it is non-null and non-empty.
     */
    List<Chapter> chapters;
    // Data
    protected int turn;
    /**
     * Index 0 to 2 read from the orientation preference in preCreate, default 2. It maps to
     * portrait, landscape and unspecified in that order.
     */
    protected int orientation;
    /**
     * 1-based page number. The first batch sets it from the comic's saved last page, and
     * updateProgress copies it into currentPage.
     */
    protected int pageOffset;
    /**
     * Flag carried with each image batch. The first batch resets it to false, and later batches
     * keep whatever value it holds.
     */
    private boolean keepPosition;
    /**
     * 0 selects the page reader and any other value the stream reader; read from the intent,
     * default 0.
     */
    protected int mode;
    // Config
    protected boolean primaryFlag;
    protected boolean secondaryFlag;
    /** Whether reaching the first or last page loads the chapter before or after; set by each reader. */
    protected boolean loadPrevEnabled;
    protected boolean loadNextEnabled;
    // Tool
    protected ComicManager2 comicManager;
    // View
    TextView chapterTitleView;
    TextView pageInfoView;
    TextView batteryView;
    View progressLayout;
    View settingLayout;
    TextView tocView;
    TextView fastIndexView;
    TextView settingView;
    TextView pageModePageView;
    TextView pageModeStreamView;
    View readSettingLayout;
    View backLayout;
    View infoLayout;
    ReverseSeekBar seekBar;
    TextView loadingView;
    RecyclerView recyclerView;
    RelativeLayout readerBox;
    ImageView backButton;
    ImageView addMarkButton;
    // Helper
    List<ChapterImage> images;
    protected PreCacheLayoutManager layoutManager;
    protected ReaderAdapter adapter;
    // Status
    protected int scrollX = 0;
    protected int scrollY = 0;
    /**
     * 1-based page shown in the page text and seek bar, and saved through setPageIndex and
     * savePageProgress. totalPages is set from the chapter in onChapterChange.
     */
    protected int currentPage = 1;
    protected int totalPages = 1;

    /**
     * 17 action codes indexed by input slot, following the table in
     * ReaderKeyConfig.loadClickActions. initComic fills it, and taps, keys and triggers read it.
     */
    private int[] clickActions;
    /**
     * Seven action codes for long presses; only the middle slot is read.
     */
    private int[] longClickActions;
    /**
     * Armed state per trigger, indexed by JoyTrigger ordinal (LT 0, RT 1). It stays true while the
     * trigger is above the threshold, so each press fires only once.
     */
    private boolean[] joyTriggered = { false, false };
    // LT/RT 在点击动作映射中的索引
    private int[] joyKeys = { 7, 8 };
    /**
     * Trigger axis value, on the 0 to 1 range of the gas and brake axes, that a trigger must rise
     * above to fire and fall below to rearm.
     */
    private float joyThreshold = 0.3f;



    /**
     * Launch intent without a turn extra, so the receiving reader reads turn as 2. The chapter
     * list is copied into an ArrayList so it can go in as a parcelable list extra; a null list
     * throws here. The keys must match those read in readIntentExtras.
     */
    public static Intent buildIntent(Context context, long id,List<Chapter> chapters,
                                     String comicId,
                                     String title,
                                     String cover,
                                     String detail,
                                     int mode) {
        Intent intent = createIntentForMode(context, mode);
        intent.putExtra("cimoc.intent.extra.EXTRA_ID", id);
        intent.putExtra("comicId", comicId);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("detail", detail);
        intent.putExtra("cimoc.intent.extra.EXTRA_CHAPTER", new ArrayList<>(chapters));
        intent.putExtra("cimoc.intent.extra.EXTRA_MODE", mode);
        return intent;
    }

    /**
     * Same extras as buildIntent plus turn. It is used when the stream reader must open horizontal
     * (0) or vertical (2).
     */
    public static Intent buildIntentWithTurn(Context context, long comicLongId,
                                             List<Chapter> chapters,
                                             String comicId,
                                             String title,
                                             String cover,
                                             String detail,
                                             int mode,
                                             int turn) {
        Intent intent = createIntentForMode(context, mode);
        intent.putExtra("cimoc.intent.extra.EXTRA_ID", comicLongId);
        intent.putExtra("comicId", comicId);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("detail", detail);
        intent.putExtra("cimoc.intent.extra.EXTRA_CHAPTER", new ArrayList<>(chapters));
        intent.putExtra("cimoc.intent.extra.EXTRA_MODE", mode);
        intent.putExtra("turn", turn);
        return intent;
    }


    /**
     * 按动作值分发阅读器操作
     */
    private void performAction(int action) {
        switch (action) {
            case ReaderKeyConfig.ACTION_PAGE_PREV:
                turnPagePrev();
                break;
            case ReaderKeyConfig.ACTION_PAGE_NEXT:
                turnPageNext();
                break;
            case ReaderKeyConfig.ACTION_CHAPTER_PREV:
                loadPreviousChapter();
                break;
            case ReaderKeyConfig.ACTION_CHAPTER_NEXT:
                loadNextChapter();
                break;
            case ReaderKeyConfig.ACTION_CLOSE:
                closeReader();
                break;
            case ReaderKeyConfig.ACTION_SCROLL_TOP:
                scrollToTop();
                break;
            case ReaderKeyConfig.ACTION_SCROLL_BOTTOM:
                scrollToBottom();
                break;
            case ReaderKeyConfig.ACTION_ORIENTATION:
                toggleOrientation();
                break;
            case ReaderKeyConfig.ACTION_PROGRESS_TOGGLE:
                // When the progress panel is shown, this action hides it. Otherwise it flips the
                // settings panel rather than the progress panel, so with the default table a
                // middle tap or the X button opens or closes the main menu.
                if(null != progressLayout){
                    if (progressLayout.isShown()) {
                        hideProgressLayout();
                    } else {
                        toggleSettingLayout();
                    }
                }
                break;
            case ReaderKeyConfig.ACTION_PRELOAD:
                preloadCurrent();
                break;
            // Spare codes 3, 10 and 13 and any unknown code do nothing here. The Y button's
            // default code is spare 3.
            default:
                // none/spare
                break;
        }
    }

    /**
     * Mode 0 opens PageComicReaderActivity; any other value, including unknown ones, opens
     * ComicReaderActivity.
     */
    private static Intent createIntentForMode(Context context, int mode) {
        if (mode == 0) {
            return new Intent(context, PageComicReaderActivity.class);
        } else {
            return new Intent(context, ComicReaderActivity.class);
        }
    }


    /**
     * x and y are ignored: both taps always use the middle slot (index 2). A long press reads the
     * long-click table and a single tap reads the click table.
     */
    private int getTapAction(float x, float y, boolean longPress) {
        // 索引 2 为中间区域
        return longPress ? longClickActions[2] : clickActions[2];
    }

    /**
     * Actions are loaded before chapters so key and tap input has a mapping once pages arrive.
     * Failures here are only printed.
     */
    private void initComic(){
        try{
            // 1. 首先初始化控制配置
            clickActions = ReaderKeyConfig.loadClickActions(comicManager);
            longClickActions = ReaderKeyConfig.loadLongClickActions(comicManager);
            // 2. 其次加载章节列表
            if (chapters != null && chapters.size() > 0) {
                getPresenter().openComic(comicLongId, chapters.toArray(new Chapter[chapters.size()]));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page mode is always horizontal. Stream mode is vertical only when turn is 2 and horizontal
     * otherwise; for example, mode 1 with turn 0 gives HORIZONTAL. The layout is never reversed.
     */
    private void initLayoutManager() {
        layoutManager = new PreCacheLayoutManager(this);
        layoutManager.setOrientation(mode == 0 || turn != 2 ? RecyclerView.HORIZONTAL
                : RecyclerView.VERTICAL);
        layoutManager.setReverseLayout(false);
        layoutManager.setExtraSpace(2);
    }

    /**
     * Must run after initLayoutManager, because the recycler view is given layoutManager here.
     * With the item animator removed, whole-chapter inserts and item rebinds appear without item
     * animations. The scroll listener stores the last delta in scrollX and scrollY.
     */
    private void initAdapter() {
        images = new LinkedList<>();
        adapter = new ReaderAdapter(this, images);
        adapter.setGestureListener(this);
        adapter.setAdapterListener(this);
        adapter.setScaleFactor(2.0f);
        adapter.setDoubleTap(true);
        adapter.setVertical(false);
        adapter.setPaging(false);
        adapter.setPagingReverse(false);
        adapter.setWhiteEdge(false);
        adapter.setBanTurn(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(2);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                scrollX = dx;
                scrollY = dy;
            }
        });
    }

    /**
     * The seek bar runs forward, not reversed, and reports changes to this activity as its
     * progress listener.
     */
    private void initSeekBar() {
        seekBar.setReverse(false);
        seekBar.setOnProgressChangeListener(this);
    }


    /**
     * Fires the action in clickActions at slot joyKeys[ordinal] (7 for LT, 8 for RT) once each
     * time the value rises above joyThreshold. Example with 0.3: samples 0.1, 0.5, 0.6, 0.2, 0.4
     * fire at 0.5 and at 0.4 only. A value of exactly 0.3 neither fires nor rearms.
     */
    private void handleJoyTrigger(float value, ReaderKeyConfig.JoyTrigger trigger) {
        // 下沿滞回，避免抖动反复触发
        if (joyTriggered[trigger.ordinal()] && value < joyThreshold) {
            joyTriggered[trigger.ordinal()] = false;
        }
        // 上穿阈值触发一次对应动作
        if (!joyTriggered[trigger.ordinal()] && value > joyThreshold) {
            joyTriggered[trigger.ordinal()] = true;
            performAction(clickActions[joyKeys[trigger.ordinal()]]);
        }
    }

    /**
     * Sends the current sample of the gas axis to RT and of the brake axis to LT.
     */
    private void handleMotionEvent(MotionEvent event) {
        float rt = event.getAxisValue(MotionEvent.AXIS_GAS); //  RT
        float lt = event.getAxisValue(MotionEvent.AXIS_BRAKE); //  LT
        handleJoyTrigger(rt, ReaderKeyConfig.JoyTrigger.RT);
        handleJoyTrigger(lt, ReaderKeyConfig.JoyTrigger.LT);
    }

    /**
     * Applies a later batch and keeps the current pageOffset and keepPosition; the caller adds the
     * images to the adapter.
     */
    private void applyImages(List<ChapterImage> list) {

        applyImagesWithState(list, pageOffset, keepPosition);
    }

    /**
     * Stores the position state, builds a fresh normal pipeline and a fresh large pipeline, and
     * gives the adapter one controller supplier for each. These must be in place before the
     * batch's images are added, so the adapter can load them.
     */
    private void applyImagesWithState(List<ChapterImage> list, int position, boolean keepPosition) {
        this.pageOffset = position;
        this.keepPosition = keepPosition;
        this.normalPipeline = PipelineFactoryBuilder.build(this, false);
        this.largePipeline = PipelineFactoryBuilder.build(this, true);
        adapter.setControllerSupplier(ControllerSupplierFactory.create(this, this.normalPipeline),
                ControllerSupplierFactory.create(this, this.largePipeline));
    }


    /**
     * Goes full screen and requests the saved orientation before the layout exists. The page and
     * stream readers keep separate preference keys. Index 0 maps to portrait, 1 to landscape and 2
     * (the default) to unspecified; a stored value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException here.
     */
    @Override
    protected void preCreate() {
        super.preCreate();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String pref = mode == 0 ? "pref_reader_page_orientation" : "pref_reader_stream_orientation";
        comicManager = MyApplication.getComicManager();
        orientation = comicManager.getInt(pref, 2);
        int[] values = {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        };
        setRequestedOrientation(values[orientation]);
    }

    /**
     * Order matters: the seek bar, the layout manager and then the adapter are ready before
     * initComic asks the presenter to open the chapters, whose images go into that adapter.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        comicManager =MyApplication.getComicManager();
        hideInfo = comicManager.getBoolean("pref_reader_hide", false);
        initSeekBar();
        initLayoutManager();
        initAdapter();
        initComic();
    }


    /**
     * Shows the list, installs the first batch with the saved last page and jumps to it. lastPage
     * is 1-based while adapter positions are 0-based, so a saved page 5 scrolls to position 4.
     * Page 1, or no saved page, stays at the top without scrolling.
     */
    @Override
    public void onInitLoadSuccess(ComicOpenResult result) {
        Log.e("111111","---");
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        Comic comic = result.comic;
        int lastPage =(null == comic || null == comic.getLastPage()) ? 1 : result.comic.getLastPage();
        // The page saved on the comic becomes pageOffset, the page shown and saved, and
        // keepPosition is reset for this first batch.
        applyImagesWithState(result.images, lastPage, false);
        adapter.addAll(result.images);
        updateProgress();
        Log.e("111111",""+lastPage);
        if (lastPage != 1) {
            layoutManager.scrollToPositionWithOffset(lastPage - 1, 0);
        }
    }

    /**
     * Next-chapter images go at the end of the list, after everything already loaded.
     */
    @Override
    public void onNextLoadSuccess(List<ChapterImage> list) {
        applyImages(list);
        adapter.addAll(list);
        ToastUtils.showToast(context,getString(R.string.tips_comic_read_load_success));
    }

    @Override
    public void onPictureSaveSuccess(Uri uri) {
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
    }

    @Override
    protected ComicReaderContract.Presenter createPresenter() {
        return new ComicReaderView();
    }

    @Override
    public void onPrevLoading() {
        ToastUtils.showToastResource(this, R.string.reader_load_prev);
    }

    @Override
    public void onPrevLoadNone() {

    }

    /**
     * Previous-chapter images go in at index 0, ahead of everything already shown.
     */
    @Override
    public void onPrevLoadSuccess(List<ChapterImage> list) {
        applyImages(list);
        adapter.addAll(0, list);
        ToastUtils.showToast(context,getString(R.string.tips_comic_read_load_success));
    }

    /**
     * Inserts a second entry for the same image right after it, with the id raised by 900 so the
     * two entries differ by id. Example: an image with id 12 at position 3 gets a copy with id 912
     * at position 4.
     */
    @Override
    public void onPicturePaging(ChapterImage image) {
        int index = adapter.getPositionById(image.getId());
        ChapterImage pagedCopy = new ChapterImage(image.getId() + 900L,
                image.getNum(),
                image.getUrls(),
                image.getChapter(),
                image.getChapterId(),
                2,
                false);
        adapter.add(index + 1, pagedCopy);
    }

    protected void closeReader() {
        finish();
    }

    @Override
    public void onPictureSaveFail() {

    }

    /**
     * Points the adapter entry with this number at the loaded url; onImageLoadFail passes null for
     * the same entry.
     */
    @Override
    public void onImageLoadSuccess(Long number, String url) {
        adapter.update(number, url);
    }

    @Override
    protected ComicReaderContract.View createView() {
        return this;
    }

    @Override
    public void onImageReady(ChapterImage image) {

    }

    /**
     * The tap position plays no part; getTapAction always reads the middle slot.
     */
    @Override
    public void onSingleTap(float x, float y) {
        performAction(getTapAction(x, y, false));
    }

    /**
     * Slides the bottom progress panel down by its own height and, when hideInfo is set, the top
     * info bar up by its own height, each over 300 ms. Both become INVISIBLE, so they keep their
     * space in the layout. Does nothing when the panel is not shown.
     */
    protected void hideProgressLayout() {
        if (progressLayout.isShown()) {
            Animation hideProgress = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            hideProgress.setDuration(300);
            Animation hideProgressBottom = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
            hideProgressBottom.setDuration(300);

            progressLayout.startAnimation(hideProgressBottom);
            progressLayout.setVisibility(View.INVISIBLE);
            if (hideInfo) {
                infoLayout.startAnimation(hideProgress);
                infoLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onNextLoading() {
        ToastUtils.showToastResource(this, R.string.reader_load_next);
    }

    @Override
    public void onProgressSaved(String pageUrl) {
        ToastUtils.showToast(context,"添加成功");
    }


    /**
     * Same slide-out as the progress panel, applied to the settings panel plus the back bar at the
     * top. The back bar and info bar share one animation object.
     */
    protected void hideSettingLayout() {
        if (settingLayout.isShown()) {
            Animation hideProgress = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            hideProgress.setDuration(300);
            Animation hideProgressBottom = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
            hideProgressBottom.setDuration(300);

            settingLayout.startAnimation(hideProgressBottom);
            settingLayout.setVisibility(View.INVISIBLE);
            backLayout.startAnimation(hideProgress);
            backLayout.setVisibility(View.INVISIBLE);
            if (hideInfo) {
                infoLayout.startAnimation(hideProgress);
                infoLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initListeners() {

    }

    /**
     * Slide-out for the reading-settings panel, together with the back bar and, if hideInfo is
     * set, the info bar.
     */
    protected void hideReadSettingLayout() {
        if (readSettingLayout.isShown()) {
            Animation hideProgress = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            hideProgress.setDuration(300);
            Animation hideProgressBottom = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
            hideProgressBottom.setDuration(300);

            readSettingLayout.startAnimation(hideProgressBottom);
            readSettingLayout.setVisibility(View.INVISIBLE);
            backLayout.startAnimation(hideProgress);
            backLayout.setVisibility(View.INVISIBLE);
            if (hideInfo) {
                infoLayout.startAnimation(hideProgress);
                infoLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBuySuccess(BuySuccessTo to) {
        ToastUtils.showToast(context,getString(R.string.label_buy_success));
    }

    @Override
    public void onLongPress(float x, float y) {
       performAction(getTapAction(x, y, true));
    }


    /**
     * Reads the intent first, so mode is known when choosing which of the two mode labels gets the
     * highlight color. Every tappable view found here routes to onClick.
     */
    @Override
    public void initViews() {
        readIntentExtras();
        chapterTitleView = (TextView) findViewById(R.id.reader_chapter_title);
        pageInfoView = (TextView) findViewById(R.id.reader_chapter_page);
        batteryView = (TextView) findViewById(R.id.reader_battery);

        progressLayout = findViewById(R.id.reader_progress_layout);
        settingLayout = findViewById(R.id.reader_setting_layout);
        tocView = (TextView) findViewById(R.id.navigation_toc);
        fastIndexView = (TextView) findViewById(R.id.tv_fast_index);
        settingView = (TextView) findViewById(R.id.tv_setting);
        readSettingLayout = findViewById(R.id.setting_read_layout);
        pageModePageView = (TextView) findViewById(R.id.tv_page_mode_page);
        pageModeStreamView = (TextView) findViewById(R.id.tv_page_mode_stream);
        backLayout = findViewById(R.id.reader_back_layout);
        infoLayout = findViewById(R.id.reader_info_layout);
        seekBar = (ReverseSeekBar) findViewById(R.id.reader_seek_bar);
        loadingView = (TextView) findViewById(R.id.reader_loading);
        recyclerView = (RecyclerView) findViewById(R.id.reader_recycler_view);
        readerBox = (RelativeLayout) findViewById(R.id.reader_box);
        backButton = (ImageView) findViewById(R.id.reader_back_btn);
        addMarkButton = (ImageView) findViewById(R.id.reader_add_mark);
        backButton.setOnClickListener(this);
        addMarkButton.setOnClickListener(this);
        tocView.setOnClickListener(this);
        fastIndexView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        pageModePageView.setOnClickListener(this);
        pageModeStreamView.setOnClickListener(this);

        if(mode == 0){
            pageModePageView.setTextColor(getResources().getColor(R.color.mainColor));
            pageModeStreamView.setTextColor(getResources().getColor(R.color.font_3));
        }else{
            pageModePageView.setTextColor(getResources().getColor(R.color.font_3));
            pageModeStreamView.setTextColor(getResources().getColor(R.color.mainColor));
        }

    }

    @Override
    public void onParseError() {

    }

    protected void loadNextChapter() {
        getPresenter().loadNextChapter();
    }

    @Override
    public void showLoading() {

    }

    protected void loadPreviousChapter() {
        getPresenter().loadPreviousChapter();
    }

    @Override
    public void onNextPurchaseRequired(String chapterTitle, int price, String chapterId) {
        // The offered purchase is always of type "chapter" with the given id; price is not used.
        // Both buttons reset the presenter status to 0 first.
        DialogUtils.showOkCancelAlert(context, chapterTitle + "没有购买,是否购买?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().setLoadMode(0);
                ProductBuyRawIdStringEntity buyChapter = new ProductBuyRawIdStringEntity("chapter", chapterId);
                getPresenter().purchaseChapter(buyChapter);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().setLoadMode(0);
            }
        });
    }

    /**
     * Same prompt and buttons as onNextPurchaseRequired, used when the previous chapter has not
     * been bought.
     */
    @Override
    public void onPrevPurchaseRequired(String chapterTitle, int price, String chapterId) {
        DialogUtils.showOkCancelAlert(context, chapterTitle + "没有购买,是否购买?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().setLoadMode(0);
                ProductBuyRawIdStringEntity buyChapter = new ProductBuyRawIdStringEntity("chapter", chapterId);
                getPresenter().purchaseChapter(buyChapter);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().setLoadMode(0);
            }
        });
    }

    /**
     * Keys match buildIntent and buildIntentWithTurn. Missing extras give id -1, mode 0, turn 2,
     * and null for the strings and the chapter list.
     */
    protected void readIntentExtras() {
        comicLongId = getIntent().getLongExtra("cimoc.intent.extra.EXTRA_ID", -1);
        chapters = getIntent().getParcelableArrayListExtra("cimoc.intent.extra.EXTRA_CHAPTER");
        comicId = getIntent().getStringExtra("comicId");
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        detail = getIntent().getStringExtra("detail");
        mode = getIntent().getIntExtra("cimoc.intent.extra.EXTRA_MODE", 0);
        turn = getIntent().getIntExtra("turn", 2);
    }


    /**
     * Adapter position of the page in view, or -1 when unknown; in that case preloadCurrent uses
     * the first visible item.
     */
    protected abstract int getCurrentPosition();

    /**
     * Forces the page in view to reload. It evicts both the image url and the derived url-post-id
     * key from the pipeline that would hold the image, then rebinds the item. An image counts as
     * large when its size exceeds three screens of pixels: on a 1080 by 1920 screen the limit is
     * 6,220,800, so a size of 7,000,000 uses largePipeline.
     */
    protected void preloadCurrent() {
        int pos = getCurrentPosition();
        if (pos == -1) pos = layoutManager.findFirstVisibleItemPosition();

        ChapterImage curImg = adapter.getItem(pos);
        String imgUrl = curImg.getUrl();
        String extraKey = StringUtils.format("%s-post-%d", curImg.getUrl(), curImg.getId());

        ImagePipelineFactory pipeline = curImg.getSize() > DensityUtils.getScreenWidth(this) * 3 * DensityUtils.getScreenHeight(this) ? largePipeline : normalPipeline;

        pipeline.getImagePipeline().evictFromCache(Uri.parse(imgUrl));
        pipeline.getImagePipeline().evictFromCache(Uri.parse(extraKey));
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void onImageLoadFail(Long number) {
        adapter.update(number, null);
    }

    /**
     * Handles only move events from a joystick source. The batched historical samples go through
     * the triggers first, oldest first, and the current sample last, so a press and release inside
     * one batch still fires once. These events are consumed; all others go to the superclass.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // 手柄摇杆的移动事件
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && event.getAction() == MotionEvent.ACTION_MOVE) {
            int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                handleJoyTrigger(event.getHistoricalAxisValue(MotionEvent.AXIS_GAS, i), ReaderKeyConfig.JoyTrigger.RT);
                handleJoyTrigger(event.getHistoricalAxisValue(MotionEvent.AXIS_BRAKE, i), ReaderKeyConfig.JoyTrigger.LT);
            }
            handleMotionEvent(event);
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Keys map to actions only once at least one page is loaded. Each key reads a fixed slot of
     * clickActions: volume keys 5 and 6, D-pad 9 to 12, B 13, A 14, X 15 and Y 16. L1 and L2 share
     * LT slot 7, and R1 and R2 share RT slot 8. An unmapped key, or a key whose slot holds
     * ACTION_NONE, is not consumed and goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adapter.getItemCount() != 0) {
            int action;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    action = clickActions[5];
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    action = clickActions[6];
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                    action = clickActions[14];
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                    action = clickActions[13];
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                    action = clickActions[15];
                    break;
                case KeyEvent.KEYCODE_BUTTON_Y:
                    action = clickActions[16];
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    action = clickActions[11];
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    action = clickActions[12];
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    action = clickActions[9];
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    action = clickActions[10];
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                case KeyEvent.KEYCODE_BUTTON_L2:
                    action = clickActions[7];
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                case KeyEvent.KEYCODE_BUTTON_R2:
                    action = clickActions[8];
                    break;
                default:
                    action = ReaderKeyConfig.ACTION_NONE;
                    break;
            }
            if (action != ReaderKeyConfig.ACTION_NONE) {
                performAction(action);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses this instance for a new intent. The stored intent is replaced so readIntentExtras
     * sees the new extras, load mode is set to 1, the loaded pages are cleared and the new
     * chapters are opened. The layout manager, adapter and pipelines are kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        getPresenter().setLoadMode(1);
        images.clear();
        adapter.notifyDataSetChanged();
        if (chapters != null && chapters.size() > 0) {
            getPresenter().openComic(comicLongId, chapters.toArray(new Chapter[chapters.size()]));
        }
    }

    /**
     * Saves the current page through the presenter whenever the reader leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().setPageIndex(currentPage);
    }

    protected abstract void turnPageNext();

    protected abstract void turnPagePrev();

    /**
     * Flips the settings panel first and then the progress panel, so the two change together. From
     * the open settings menu, a tap on the fast-index entry closes settings and opens the progress
     * bar.
     */
    protected void toggleProgressLayout() {
        toggleSettingLayout();
        // 切换显示和隐藏
        if (progressLayout.isShown()) {
            hideProgressLayout();
        } else {
            showProgressLayout();
        }
    }

    /**
     * Same pairing as toggleProgressLayout, applied to the reading-settings panel.
     */
    protected void toggleReadSettingLayout() {
        toggleSettingLayout();
        // 切换显示和隐藏
        if (readSettingLayout.isShown()) {
            hideReadSettingLayout();
        } else {
            showReadSettingLayout();
        }
    }

    /**
     * Stores the other reader mode as the preference and restarts in it. Going to stream mode,
     * landscape gives turn 0 and any other orientation turn 2. Going to page mode passes no turn,
     * so the new reader reads 2. This activity finishes before the new one starts.
     */
    protected void switchPageMode() {
        Intent intent;
        if (mode == 0) {  //page - > stream
            comicManager.putInt("pref_reader_mode", 1);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                intent = buildIntentWithTurn(context, comicLongId, chapters,comicId,title,cover,detail, 1,0);
            }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                intent = buildIntentWithTurn(context, comicLongId, chapters,comicId,title,cover,detail, 1,2);
            }else{
                intent = buildIntentWithTurn(context, comicLongId, chapters,comicId,title,cover,detail, 1,2);
            }
        } else {
            comicManager.putInt("pref_reader_mode", 0);
            intent = buildIntent(context,comicLongId, chapters,comicId,title,cover,detail, 0);
        }
        finish();
        startActivity(intent);
    }


    /**
     * Uses the current configuration orientation as the index. Portrait (1) requests landscape,
     * landscape (2) requests portrait, and undefined (0) requests unspecified.
     */
    protected void  toggleOrientation(){
        int[] values = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT};
        int orientation = getResources().getConfiguration().orientation;
        setRequestedOrientation(values[orientation]);
    }

    protected void toggleSettingLayout() {
        // 切换显示和隐藏
        if (settingLayout.isShown()) {
            hideSettingLayout();
        } else {
            showSettingLayout();
        }
    }

    /**
     * Shows the page as a ratio of currentPage to totalPages, formatted by
     * StringUtils.formatRatio.
     */
    protected void updatePageText() {
        pageInfoView.setText(StringUtils.formatRatio(currentPage, totalPages));
    }

    /**
     * The readers set pageOffset to the page number of the page now shown; it becomes the current
     * page of the page text, the seek bar and the saved progress.
     */
    protected void updateProgress() {
        currentPage = pageOffset;
        updatePageText();
    }

    /** Hides whichever of the menu panels is shown. */
    protected void hideMenu() {
        hideProgressLayout();
        hideReadSettingLayout();
        hideSettingLayout();
    }

    /** Stops a page scroll started by turnPageNext or turnPagePrev that is still running. */
    protected void cancelPendingScroll() {
        recyclerView.stopScroll();
    }

    @Override
    public void onNextLoadNone() {
        ToastUtils.showToastResource(this, R.string.reader_next_none);
    }


    /**
     * Position 0 is the first image loaded, which after a previous-chapter load belongs to that
     * earlier chapter.
     */
    protected void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * totalPages becomes the page count of the chapter now in view. A title longer than 15
     * characters is cut to its first 15 characters followed by "...", so a 20-character title
     * shows as 15 characters plus the ellipsis.
     */
    @Override
    public void onChapterChange(Chapter chapter) {
        totalPages = chapter.getPageCount();
        String title = chapter.getTitle();
        chapterTitleView.setText(title.length() > 15 ? title.substring(0, 15).concat("...") : title);
    }

    /**
     * Jumps to the last loaded image, which after a next-chapter load belongs to that later
     * chapter.
     */
    protected void scrollToBottom() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Resizes the seek bar to the chapter's page count when it has changed, then sets it to
     * currentPage. Example: max 20, a 30-page chapter and page 7 give max 30, progress 30 and then
     * 7. The bar slides up from below its own height, and the info bar slides down from above.
     */
    protected void showProgressLayout() {
        Animation showProgress = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showProgress.setDuration(300);
        Animation showProgressTop = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showProgressTop.setDuration(300);

        if (seekBar.getMax() != totalPages) {
            seekBar.setMax(totalPages);
            seekBar.setProgress(totalPages);
        }
        seekBar.setProgress(currentPage);
        progressLayout.startAnimation(showProgress);
        progressLayout.setVisibility(View.VISIBLE);
        if (hideInfo) {
            infoLayout.startAnimation(showProgressTop);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of hideSettingLayout: the settings panel comes up from below, and the back bar and,
     * if hideInfo is set, the info bar come down from above, 300 ms each.
     */
    protected void showSettingLayout() {
        Animation showProgress = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showProgress.setDuration(300);
        Animation showProgressTop = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showProgressTop.setDuration(300);

        settingLayout.startAnimation(showProgress);
        settingLayout.setVisibility(View.VISIBLE);
        backLayout.startAnimation(showProgressTop);
        backLayout.setVisibility(View.VISIBLE);
        if (hideInfo) {
            infoLayout.startAnimation(showProgressTop);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of hideReadSettingLayout, with the same directions and duration as
     * showSettingLayout.
     */
    protected void showReadSettingLayout() {
        Animation showProgress = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showProgress.setDuration(300);
        Animation showProgressTop = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showProgressTop.setDuration(300);

        readSettingLayout.startAnimation(showProgress);
        readSettingLayout.setVisibility(View.VISIBLE);
        backLayout.startAnimation(showProgressTop);
        backLayout.setVisibility(View.VISIBLE);
        if (hideInfo) {
            infoLayout.startAnimation(showProgressTop);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hideLoading() {

    }

    /**
     * Always relaunches in stream mode with the current turn value; onConfigurationChanged sets
     * turn just before calling it.
     */
    protected void restartWithOrientation() {
        Intent intent = buildIntentWithTurn(context, comicLongId, chapters,comicId,title,cover,detail, 1,turn);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reader_back_btn:
                onBackPressed();
                break;
            // Saves the current page through the presenter; onProgressSaved shows the confirmation
            // toast.
            case R.id.reader_add_mark:
                getPresenter().savePageProgress(currentPage);
                break;
            case R.id.navigation_toc:
                // 跳转章节目录
                Navigator.openComicChapterList(context, comicId, title, cover, detail);
                break;
            case R.id.tv_fast_index:
                toggleProgressLayout();
                break;
            case R.id.tv_setting:
                toggleReadSettingLayout();
                break;
            // A mode button restarts the reader only when it names the other mode; tapping the
            // active mode does nothing.
            case R.id.tv_page_mode_page:
                Log.e("----","---");
                if(mode == 1){
                   switchPageMode();
                }
                break;
            case R.id.tv_page_mode_stream:
                Log.e("---2-","---");
                if(mode == 0){
                    switchPageMode();
                }
                break;
        }
    }


    /**
     * Only the stream reader reacts to rotation. It sets turn to 0 for landscape or 2 for portrait
     * and relaunches, so the list direction matches the screen. Page mode keeps running unchanged.
     * Android calls this method only when the activity declares that it handles orientation
     * changes itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mode == 1) { //Stream
            int new_orientation = newConfig.orientation;
            if (new_orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.turn = 0;
                restartWithOrientation();
            } else if (new_orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.turn = 2;
                restartWithOrientation();
            }
        }
    }


    /**
     * Saves the page once more, then clears the memory caches of both pipelines. The pipelines are
     * null until the first image batch arrives, hence the checks.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        getPresenter().setPageIndex(currentPage);
        if (null != normalPipeline) {
            normalPipeline.getImagePipeline().clearMemoryCaches();
        }
        if (null != largePipeline) {
            largePipeline.getImagePipeline().clearMemoryCaches();
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }


    /**
     * Action codes that performAction switches on, and the tables that map input slots to those
     * codes from ComicManager2 preferences.
     */
    static class ReaderKeyConfig {
        // 定义关键动作常量
        public static final int ACTION_NONE            = 0;
        public static final int ACTION_PAGE_PREV       = 1;
        public static final int ACTION_PAGE_NEXT       = 2;
        public static final int ACTION_SPARE_3         = 3;
        public static final int ACTION_CHAPTER_PREV    = 4;
        public static final int ACTION_CHAPTER_NEXT    = 5;
        public static final int ACTION_CLOSE           = 6;
        public static final int ACTION_SCROLL_TOP      = 7;
        public static final int ACTION_SCROLL_BOTTOM   = 8;
        public static final int ACTION_ORIENTATION     = 9;
        public static final int ACTION_SPARE_10        = 10;
        public static final int ACTION_PROGRESS_TOGGLE = 11;
        public static final int ACTION_PRELOAD         = 12;
        public static final int ACTION_SPARE_13        = 13;

        /** Joy trigger枚举定义RT LT*/
        public enum JoyTrigger {LT, RT}

        /**
         * 通用点击手势区与键值映射，点击动作按键值进行判定
         *
         * 键值映射索引-0左,1上,2中,3下,4右,5音量上,6音量下,7手柄LT,8手柄RT,9手柄左,10手柄右,
         * 11手柄上,12手柄下,13手柄B,14手柄A,15手柄X,16手柄Y
         */
        public static int[] loadClickActions(ComicManager2 config) {
            // 音量键翻页开关决定音量上下键的动作
            if (!config.getBoolean("pref_reader_volume_key_controls_page_turning", false)) {
                config.putInt("pref_reader_stream_click_up", ACTION_NONE);
                config.putInt("pref_reader_stream_click_down",ACTION_NONE);
          }else{
                // With the switch on, volume up pages back and volume down pages forward. These
                // two keys are rewritten on every load, so slots 5 and 6 follow the switch.
                config.putInt("pref_reader_stream_click_up", ACTION_PAGE_PREV);
                config.putInt("pref_reader_stream_click_down",ACTION_PAGE_NEXT);
            }
            // The order of this array is the index table above; onKeyDown, getTapAction and
            // joyKeys read fixed positions, so entries must not be reordered.
            return new int[]{
                    config.getInt("pref_reader_stream_click_left",   ACTION_NONE),
                    config.getInt("pref_reader_stream_click_top",    ACTION_NONE),
                    config.getInt("pref_reader_stream_click_middle", ACTION_PROGRESS_TOGGLE),
                    config.getInt("pref_reader_stream_click_bottom", ACTION_NONE),
                    config.getInt("pref_reader_stream_click_right",  ACTION_NONE),
                    config.getInt("pref_reader_stream_click_up",     ACTION_PAGE_PREV),
                    config.getInt("pref_reader_stream_click_down",   ACTION_PAGE_NEXT),
                    config.getInt("pref_reader_stream_joy_lt",       ACTION_PAGE_PREV),
                    config.getInt("pref_reader_stream_joy_rt",       ACTION_PAGE_NEXT),
                    config.getInt("pref_reader_stream_joy_left",     ACTION_NONE),
                    config.getInt("pref_reader_stream_joy_right",    ACTION_NONE),
                    config.getInt("pref_reader_stream_joy_up",       ACTION_NONE),
                    config.getInt("pref_reader_stream_joy_down",     ACTION_NONE),
                    config.getInt("pref_reader_stream_joy_b",        ACTION_NONE),
                    config.getInt("pref_reader_stream_joy_a",        ACTION_NONE),
                    config.getInt("pref_reader_stream_joy_x",        ACTION_PROGRESS_TOGGLE),
                    config.getInt("pref_reader_stream_joy_y",        ACTION_SPARE_3)
            };
        }
        /** 长按手势区及键值映射，长按动作按键值进行判定 */
        public static int[] loadLongClickActions(ComicManager2 config) {
            // Only index 2 (middle) is read, by a long press. Slots 5 and 6 are fixed to
            // ACTION_NONE and have no preference.
            return new int[]{
                    config.getInt("pref_reader_stream_long_click_left",   ACTION_NONE),
                    config.getInt("pref_reader_stream_long_click_top",    ACTION_NONE),
                    config.getInt("pref_reader_stream_long_click_middle", ACTION_NONE),
                    config.getInt("pref_reader_stream_long_click_bottom", ACTION_NONE),
                    config.getInt("pref_reader_stream_long_click_right",  ACTION_NONE),
                    ACTION_NONE,
                    ACTION_NONE
            };
        }
    }
}
