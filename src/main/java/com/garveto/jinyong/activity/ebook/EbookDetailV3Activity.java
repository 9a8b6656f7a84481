/*
 * Shows one e-book's detail page (cover, title, price, labels, a collapsible description and
 * comment and link tabs) and lets the user buy the book, try a sample or read it. initData relies
 * on initViews having already bound the widgets; it reads the "title" and "id" extras, builds the
 * tabs, toolbar and label list, and asks the presenter for the detail, which comes back through
 * onDetailLoaded and is kept in detailTo for later clicks. Reading goes through loadBook: a book
 * already downloaded is opened at once; otherwise a trial file or a URL from the presenter is
 * downloaded while the shared progress dialog tracks it, and onDownloadFinish opens the result.
 * openBook decrypts the stored file into a cache copy and hands that copy to FBReader.
 */
package com.garveto.jinyong.activity.ebook;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.activity.book.CommentFragment;
import com.garveto.jinyong.activity.book.LinkFragment;
import com.garveto.jinyong.activity.ebook.impl.EbookPresenter;
import com.garveto.jinyong.activity.myself.data.CommonTopTabViewPagerAdapter;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.adapter.DetailLableAdapter;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.listener.TabSelectedListener;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.EbookDetailTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.db.DownloadInfo;

import ebook.EbookContracts;

import org.geometerplus.android.fbreader.FBReader;

/**
 * Serves as the view that its EbookPresenter reports to, and as the click listener for the
 * free-trial, price and description-toggle texts.
 */
public class EbookDetailV3Activity extends BaseMVPActivity<EbookContracts.EbookCallbacks, EbookContracts.DownloadPresenter> implements EbookContracts.EbookCallbacks, View.OnClickListener {

    /**
     * The latest detail from onDetailLoaded. It is null until the first load arrives, which is why
     * the price click checks it before use.
     */
    private EbookDetailTo detailTo;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_ebook_detail_v3;
    }

    /**
     * labels is the list the adapter was built with. onDetailLoaded clears and refills this same
     * object and then notifies the adapter, so replacing the list would leave the adapter showing
     * stale data.
     */
    DetailLableAdapter labelAdapter;
    List<LabelEntity> labels;

    /**
     * One dialog is shared by the download progress updates and the decrypt-and-open step. Its
     * progress runs from 0 to 100.
     */
    private ProgressDialog progressDialog2;


    @Override
    protected EbookContracts.EbookCallbacks createView() {
        return this;
    }

    @Override
    protected EbookContracts.DownloadPresenter createPresenter() {
        return new EbookPresenter();
    }
    private String title;
    private String ebookId;
    private DisplayMetrics displayMetrics;


    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    LinearLayout headLayout;
    CollapsingToolbarLayout collapsingToolbar;
    public List<Fragment> tabFragments;
    public List<String> tabTitles;
    TabLayout tabLayout;
    ViewPager viewPager;

    ImageView coverImage;
    TextView titleText;
    TextView priceText, desMoreText, descriptionText, prePriceText;
    RecyclerView labelRecycler;
    TextView freeText;
    /**
     * Created lazily by downloadBook and reused for later tasks and for the cancel button in the
     * progress dialog.
     */
    private DownloadManager downloadManager;
    PermissionsChecker helper;


    @Override
    public void initData(Bundle savedInstanceState) {
        helper = new PermissionsChecker(context);
        title = getIntent().getStringExtra("title");
        ebookId = getIntent().getStringExtra("id");
        // These listeners use the views found in initViews, so initViews must run before this
        // method.
        desMoreText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        freeText.setOnClickListener(this);
        labels = new ArrayList<>();
        displayMetrics = new DisplayMetrics();
        // The screen metrics size the square, screen-width image targets in loadBackground.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // initTabs must come after ebookId is read, because the comment and link fragments are
        // created with that id.
        initTabs();
        initToolbar();
        initLabelList();
        loadDetail();
        initProgressDialog();
    }


    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        coverImage = (ImageView) findViewById(R.id.ebook_head_cover);
        titleText = (TextView) findViewById(R.id.ebook_head_title);
        labelRecycler = (RecyclerView) findViewById(R.id.RecyclerView);
        prePriceText = (TextView) findViewById(R.id.ebook_head_pre_price);
        priceText = (TextView) findViewById(R.id.ebook_head_price);
        desMoreText = (TextView) findViewById(R.id.ebook_head_des_more);
        descriptionText = (TextView) findViewById(R.id.ebook_head_description);
        headLayout = (LinearLayout) findViewById(R.id.ebook_details_ll_head);
        toolbar = (Toolbar) findViewById(R.id.ebook_details_header_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ebook_details_coll_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.ebook_details_tablayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.ebook_details_header_appbar);
        viewPager = (ViewPager) findViewById(R.id.ebook_details_viewpager);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.ebook_details_coor_layout);
        freeText = (TextView) findViewById(R.id.ebook_head_free);

    }

    /**
     * Holds the state of the description toggle. It starts collapsed, at 3 lines.
     */
    private boolean expanded = false;


    /**
     * Loads the cover twice through ImageLoader with different transform arguments (40 and 100).
     * The first result becomes the tinted background of the header and the coordinator, and the
     * second becomes the content scrim shown when the toolbar collapses.
     */
    private void loadBackground(String url) {
        ImageLoader.loadTransformedImage(context, url, 40, 2, R.drawable.player_bg, new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.widthPixels) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                // The SRC_OVER colour filter is applied to the drawable before it is set, so both
                // views show the same tinted instance.
                resource.setColorFilter(getResources().getColor(R.color.default_background_a), PorterDuff.Mode.SRC_OVER);
                headLayout.setBackground(resource);
                coordinatorLayout.setBackground(resource);

            }

        });
        ImageLoader.loadTransformedImage(context, url, 100, 2, R.drawable.player_bg, new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.widthPixels) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                collapsingToolbar.setContentScrim(resource);
            }

        });
    }

    /**
     * Each call adds another offset listener. The collapsed title is shown once the app bar has
     * scrolled up by at least half the header height. For example, with a header 601 px tall, -601
     * / 2 truncates to -300, so an offset of -300 shows the title and -299 clears it.
     */
    private void setupTitleCollapse(final String title) {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset <= -headLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle(title);
                    // The expanded title colour is transparent, so the text is visible only in the
                    // collapsed bar.
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color._4a4a4a));
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
    }




    /**
     * The action bar's up arrow closes this activity through the navigation click listener rather
     * than through the options menu.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);    //将toolbar与ActionBar关联
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);    //给左上角图标的左边加上一个返回的图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Progress runs 0 to 100, matching the scaling in onDownloadProgress.
     */
    private void initProgressDialog() {
        progressDialog2 = new ProgressDialog(context,
                ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);//对话框主题
        progressDialog2.setTitle(R.string.dialog_title);//设置ProgressDialog 标题
        progressDialog2.setMessage("\u6587\u4ef6\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...");//设置ProgressDialog 提示信息
        progressDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel does nothing unless a download record for ebookId exists and
                // downloadManager is set. downloadManager stays null until downloadBook first runs.
                DownloadInfo downloadInfo = DownloadHelper.getDownloadInfo(context, ebookId);
                if (downloadInfo != null && downloadManager != null) {
                    downloadManager.removeEBookTask(downloadInfo.getUrl());
                }
            }
        });
        // A determinate horizontal bar is needed so that the setProgress values from
        // onDownloadProgress are drawn. Touching outside the dialog does not close it.
        progressDialog2.setIndeterminate(false);//设置ProgressDialog 的进度条是否显示为不明确
        progressDialog2.setMax(100);//设置ProgressDialog 进度条的最大值max
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置ProgressDialog 进度条的风格
        progressDialog2.setCanceledOnTouchOutside(false);
    }


    private void initLabelList() {

        // Labels flow left to right and wrap into new rows. canScrollVertically returns false, so
        // the label list never scrolls vertically by itself.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        labelRecycler.setLayoutManager(manager);
        labelAdapter = new DetailLableAdapter(R.layout.item_ebook_detail_lable, labels);
        labelRecycler.setAdapter(labelAdapter);


    }


    /**
     * Titles and fragments are paired by index (0 is comments, 1 is the link fragment), so any new
     * tab must be added to both lists in the same position.
     */
    private void initTabs() {
        tabFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.comment));
        tabTitles.add(getString(R.string.periphery));

        CommentFragment commentFragment = CommentFragment.newEbookInstance(ebookId, true);
        LinkFragment linkFragment = LinkFragment.newEbookInstance(ebookId, true);
        tabFragments.add(commentFragment);
        tabFragments.add(linkFragment);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        CommonTopTabViewPagerAdapter adapter = new CommonTopTabViewPagerAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        TabSelectedListener customTabListener = new TabSelectedListener(viewPager, 18, context, tabLayout.getTabAt(0));
        tabLayout.addOnTabSelectedListener(customTabListener);
    }



    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    /**
     * id is either ebookId or ebookId followed by AppConstants.trialTempKey. loadBook uses it as
     * the key to look up or store the download.
     */
    void startReading(String id) {
        loadBook(id);
    }

    /**
     * Reads the bought book, as the price button does once it is purchased.
     */
    void showDownLoad() {
        startReading(ebookId);
    }

    /**
     * Shown when the storage permission is refused but can still be asked for again.
     */
    void showDeniedDownLoad() {
        ToastUtils.showToastResource(context, R.string.denied_for_storage_permission);
    }

    /**
     * Further prompts are blocked, so the user is offered the app's system settings page.
     */
    void showNeverAskForDownLoad() {
        DialogUtils.showConfirmAlert(context, getString(R.string.dialog_title), getString(R.string.go_setting_storage_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PermissionSettingsHelper(context).openAppSettings();
            }
        }, null);
    }

    /**
     * The result of this request is delivered to onDetailLoaded.
     */
    public void loadDetail() {
        //加载详情
        getPresenter().loadEbookDetail(ebookId);
    }

    @Override
    public void onDetailLoaded(EbookDetailTo detailTo) {

        // A null labelEntities leaves the label list empty instead of keeping the previous labels.
        labels.clear();
        if (detailTo.labelEntities != null)
            this.labels.addAll(detailTo.labelEntities);
        labelAdapter.notifyDataSetChanged();
        this.detailTo = detailTo;
        ImageLoader.loadImage(context, coverImage, detailTo.getCover());
        titleText.setText(detailTo.getTitle());
        prePriceText.setText(String.format(getString(R.string.label_price), detailTo.getPrice()));
        // The button defaults to the buy text. A purchased book switches it to start-reading and
        // hides the trial link.
        priceText.setText(getString(R.string.buys));
        if (detailTo.isHas_purchased()) {
            priceText.setText(getString(R.string.start_reading));
            freeText.setVisibility(View.GONE);
        } else if (detailTo.getTrial_file() != null && detailTo.getTrial_file_hash() != null) {
            freeText.setVisibility(View.VISIBLE);
        }
        desMoreText.setSelected(expanded);
        // Each load resets the description to 3 lines. The expanded flag is kept, and only the
        // toggle's selected state is restored.
        descriptionText.setLines(3);
        descriptionText.setText(detailTo.getDetail());
        loadBackground(detailTo.getCover());
        setupTitleCollapse(detailTo.getTitle());

    }

    @Override
    public void onDownloadUrl(DownloadUrlEntity entity) {
        // The URL is downloaded together with the current detailTo, which the presenter receives
        // with the task.
        downloadBook(entity.url, detailTo);
    }

    @Override
    public void onDownloadProgress(DownloadInfo downloadInfo) {

        // Scales the fraction to a percentage for the 0–100 dialog. For example, 0.375 gives 37.5,
        // which the int cast truncates to 37.
        int percent = (int) (downloadInfo.getProgress() * 100);
        progressDialog2.setProgress(percent);
    }
    /**
     * Returns "ebooktemp" under the app cache directory and creates it when it is missing. mkdir
     * creates only this last level.
     */
    public File getEbookCacheDir() {
        File ebookCacheDir = new File(getCacheDir().getAbsolutePath() + "/ebooktemp");
        if (!ebookCacheDir.exists()) {
            ebookCacheDir.mkdir();
        }
        return ebookCacheDir;
    }
    @Override
    public void onDownloadFinish(DownloadInfo downloadInfo) {
        // This update is treated as completion: progress is set to full, the dialog is closed, and
        // the book is opened by its file entity's book uid, the key openBook looks up.
        progressDialog2.setProgress(100);
        // The dialog is dismissed only when it is showing, so a finish that arrives without the
        // dialog open is harmless here.
        if (progressDialog2.isShowing()) progressDialog2.dismiss();
//      查询下载信息
        openBook(downloadInfo.getFileEntity().getBookUid());
        ToastUtils.showToast(context, "\u52a0\u8f7d\u5b8c\u6210");
    }

    @Override
    public void onBuySuccess(BuySuccessTo buySuccessTo) {
        // The detail is reloaded so that onDetailLoaded redraws the price button in its purchased
        // state.
        Toast.makeText(EbookDetailV3Activity.this, R.string.label_buy_success, Toast.LENGTH_SHORT).show();
        getPresenter().loadEbookDetail(ebookId);
    }

    private void openBook(String bookId) {
        progressDialog2.setProgress(100);
        // bookId is the same key used for the download (the full id or the trial key). If no
        // finished download is recorded for it, nothing is opened.
        DownloadInfo downloadInfo = DownloadHelper.getDownloadedInfo(context, bookId);
        if (downloadInfo != null) {
            //打开电子书
            String tempPath = downloadInfo.getEbook().getBookId() + "temp.epub";
            File decryptedFile = new File(getEbookCacheDir(), tempPath);
            // The encrypted file at the target path is decrypted into the cache copy. The progress
            // dialog is dismissed only in onFileReady, after the decrypt has finished.
            com.lzy.okhttpserver.StorageUtils.decryptAsync(new File(downloadInfo.getTargetPath()), decryptedFile, new com.lzy.okhttpserver.StorageUtils.FileCallback() {
                @Override
                public void onFileReady(File file) {
                    if (progressDialog2.isShowing()) progressDialog2.dismiss();
                    // FBReader receives the decrypted file's path as the intent data and the book
                    // id as an extra. CLEAR_TOP reuses a reader that is already on the back stack.
                    Intent intent = new Intent(EbookDetailV3Activity.this, FBReader.class)
                            .setAction("android.fbreader.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("book_id", downloadInfo.getEbook().getBookId());
                    intent.setData(Uri.parse(file.getAbsolutePath()));
                    context.startActivity(intent);
                }
            });
        }
    }
//lzy下载
    public void downloadBook(String url, EbookDetailTo detailTo) {
        // The manager is fetched once and then kept for later downloads and for cancelling.
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(context);
        }

        getPresenter().addDownloadTask(downloadManager, url, context, detailTo);
    }

    /**
     * Despite its name, url is the download key from startReading. The dialog is shown first, so
     * it covers both the immediate open and a download.
     */
    private void loadBook(String url) {
        progressDialog2.show();
        boolean hasDownload = DownloadHelper.isDownloaded(context, url);
        if (hasDownload) {
            openBook(url);
        } else {//去下载链接文件
            // A trial key with a trial file downloads that file directly. Any other key asks the
            // presenter for a URL, which arrives in onDownloadUrl.
            if (url.contains(AppConstants.trialTempKey) && detailTo.getTrial_file() != null) {
                Gson gson = new Gson();
                // The Gson round trip makes a separate copy, so changing the copy's id to the
                // trial key leaves detailTo untouched. The trial download is then stored under its
                // own key, apart from the full book.
                EbookDetailTo temp = gson.fromJson(gson.toJson(detailTo), EbookDetailTo.class);
                temp.id = url;
                //下载该书试读
                downloadBook(temp.getTrial_file(), temp);
                Log.e("----", temp.id + "------------" + detailTo.id);
            } else {
                getPresenter().requestDownloadUrl(url);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ebook_head_free:
                // This is the same condition that makes the trial link visible in onDetailLoaded.
                if (detailTo.getTrial_file() != null && detailTo.getTrial_file_hash() != null)
                    startReading(detailTo.id + AppConstants.trialTempKey);
                break;
            case R.id.ebook_head_des_more:
                // The line count is read before toggling. For example, with 7 lines the
                // description expands to 7 and collapses back to 3. With 2 lines only the label
                // changes, because the height is left as it was.
                int maxLines = descriptionText.getLineCount();
                expanded = !expanded;
                desMoreText.setSelected(expanded);
                if (expanded) {
                    desMoreText.setText(R.string.up);
                } else {
                    desMoreText.setText(R.string.expand);
                }
                if (maxLines > 3) {
                    descriptionText.setLines(expanded ? maxLines : 3);
                }
                break;
            case R.id.ebook_head_price:
                // Login is checked first, then the loaded detail. Either one missing ends the
                // click without any action.
                if (!MyApplication.checkLogin(context)) return;
                if (detailTo == null) return;
                if (!detailTo.isHas_purchased()) {
                    // Teenager mode blocks only buying. A book that is already purchased can still
                    // be read in the else branch.
                    if (TeenagerModeManager.getInstance().isEnabled()){
                        ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
                        return;
                    }
                    // The dialog text includes the title and price. Confirming calls buyEbook,
                    // whose success returns through onBuySuccess.
                    String content = context.getString(R.string.dialog_buy_ebook, detailTo.getTitle(), detailTo.getPrice());
                    DialogUtils.showConfirmAlert(context, getString(R.string.buys), content, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPresenter().buyEbook(ebookId);
                        }
                    }, null);
                } else {
                    startReading(ebookId);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String tip = "";
        switch (item.getItemId()) {
            case R.id.book_details_share:
                tip += "";
                tip += "";
                break;
            default:
                break;

        }
        // A toast appears only for a non-empty tip. Every item is then passed on to the superclass
        // handler.
        if (!tip.equals(""))
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }

}
