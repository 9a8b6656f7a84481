/*
 * Shows one book or album, picked by the "bookId" and "isMusic" intent extras, with a collapsing
 * header, a label list and three tabs in a ViewPager. initData wires up the views and refresh,
 * builds the tabs and starts loadBookDetails. The presenter answers through onBookDetailsLoaded,
 * which fills the header, sets the buy button's state, passes the data to the first tab, installs
 * the collapse-title listener, loads the blurred background and asks the presenter to save the
 * book. Buying runs buyBook, then a confirm dialog, then presenter.buySection, then onBuySuccess,
 * which reloads everything. The details field holds the last loaded result and is read by buying
 * and sharing.
 */
package com.garveto.jinyong.activity.book;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.impl.BookPresenterImpl;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.adapter.BookDetViewPagerAdapter;
import com.garveto.jinyong.adapter.DetailLableAdapter;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.eventBusEvent.ClearEvent;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.TextViewFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import contract.BookDetailsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情
 */

public class BookDetailsActivityV3 extends BaseMVPActivity<BookDetailsContract.BookDetailsView, BookDetailsContract.BookDetailsPresenter> implements BookDetailsContract.BookDetailsView, View.OnClickListener {

    private String logTag = BookDetailsActivityV3.class.getSimpleName();
    private String bookId;
    private DisplayMetrics displayMetrics;
    private boolean isMusic;
    SmartRefreshLayout refreshLayout;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    LinearLayout headLayout;
    CollapsingToolbarLayout collapsingToolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView coverImage;
    TextView titleView;
    RecyclerView labelsView;
    TextView prePriceView;
    TextView recorderView;
    TextView priceView;
    TextView buyButton;

    TextView expandButton;
    TextView descriptionView;
    /**
     * Null until the first successful load. buyBook and onOptionsItemSelected both check for null,
     * so taps before loading finishes do nothing or share without cover and title.
     */
    private BookDetailsTo details;

    private int tabCount;
    /**
     * Indexed by tab position: 0, 1 and 2 match the order of tabTitles. The same array is handed
     * to the pager adapter, so reallocating it after initData would leave the adapter on the old
     * array.
     */
    private BaseFragment[] fragments;

    List<LabelEntity> labels;
    DetailLableAdapter labelAdapter;

    private boolean expanded = false;

    /**
     * Kept so that the next setCollapseTitleListener call can remove it before adding a new one;
     * otherwise every reload would stack another listener.
     */
    private AppBarLayout.OnOffsetChangedListener collapseTitleListener;

    private List<Fragment> fragmentList;
    private List<String> tabTitles;
    private BookDetViewPagerAdapter pagerAdapter;


    /**
     * Every reload goes through here: startup, pull-to-refresh, a ClearEvent and a successful
     * purchase. isMusic picks loadAlbumDetails, otherwise requestBookDetails; both report back
     * through onBookDetailsLoaded or onBookDetailsFailed.
     */
    private void loadBookDetails() {
        if (isMusic) {
            getPresenter().loadAlbumDetails(bookId);
        } else {
            getPresenter().requestBookDetails(bookId);
        }
    }


    private TextView createTitleView(CharSequence title) {
        TextView titleView = new TextView(context);
        // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so the text size ends
        // up as 18sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18.0F, getResources().getDisplayMetrics()));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        return titleView;

    }

    /**
     * tabTitles.size() must not exceed tabCount (3), or fragments[i] goes out of bounds. Because
     * the array is freshly allocated here, each fragment is created anew whenever this runs.
     */
    private void setupTabs() {
        tabCount = 3;
        fragments = new BaseFragment[tabCount];
        fragmentList.clear();
        tabLayout.removeAllTabs();

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));

            if (fragments[i] == null) {
                fragments[i] = createFragment(i);
            }
        }

    }

    private void setupLabels() {
        labels = new ArrayList<>();
        // Rows wrap onto new lines rather than scrolling sideways. Turning off vertical scrolling
        // makes the label list lay out at its full height inside the header instead of scrolling
        // by itself.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override//设置布局不可竖直滚动
            public boolean canScrollVertically() {
                return false;
            }
        };
        labelsView.setLayoutManager(flexboxLayoutManager);
        // The adapter keeps this same list instance, and onBookDetailsLoaded clears and refills it
        // rather than replacing it. This must run before the first onBookDetailsLoaded, or labels is
        // still null there.
        labelAdapter = new DetailLableAdapter(R.layout.item_ebook_detail_lable, labels);
        labelsView.setAdapter(labelAdapter);
    }


    /**
     * Makes two requests for the same image with different transform arguments. The first is
     * tinted with default_background_a drawn over it and becomes the background of both the head
     * layout and the coordinator. The second becomes the scrim the collapsing toolbar shows when
     * collapsed. Both targets are square at the screen width, so displayMetrics must already have
     * been filled in by initData.
     */
    private void loadBackground(String imageUrl) {

        //使用glide 加载图片
        ImageLoader.loadTransformedImage(
                context,
                imageUrl,
                40,
                2,
                R.drawable.player_bg,
                new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.widthPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        //设置自己的样式
                        resource.setColorFilter(
                                BookDetailsActivityV3.this.getResources().getColor(R.color.default_background_a),
                                PorterDuff.Mode.SRC_OVER);
                        headLayout.setBackground(resource);
                        coordinatorLayout.setBackground(resource);
                    }
                });

        ImageLoader.loadTransformedImage(
                context,
                imageUrl,
                100,
                2,
                R.drawable.player_bg,
                new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.widthPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        collapsingToolbar.setContentScrim(resource);
                    }
                });
    }


    /**
     * Runs at the end of every successful load, so a reload saves again with the fresh data.
     */
    private void saveBookDetails(BookDetailsTo detailsTo) {
        //这里需要保存书籍信息
        getPresenter().saveBook(context, detailsTo);
    }


    /**
     * 设置ToolBar的的标题，
     * 1. 当大于一半的时候，设置ToolBar的标题，展示详情布局
     * 2. 当小于一半的时候，设置ToolBar的标题为空
     *
     * @param title 标题
     */
    private void setCollapseTitleListener(String title) {
        // offset is 0 when the app bar is fully open and grows more negative as it collapses. Each
        // call replaces the listener added by the previous call.
        if (collapseTitleListener != null) {
            appBarLayout.removeOnOffsetChangedListener(collapseTitleListener);
        }
        collapseTitleListener = new AppBarLayout.OnOffsetChangedListener() {

            // Threshold example: with a head height of 600 the bound is -600/2 = -300, so offset
            // -300 shows the title and -299 clears it. For an odd height of 601, integer division
            // gives -300 too. Before layout the height is 0, so any offset (never above 0) shows
            // the title.
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (headLayout != null) {
                    if (offset <= -headLayout.getHeight() / 2) {
                        collapsingToolbar.setTitle(title);
                        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color._4a4a4a));
                    } else {
                        collapsingToolbar.setTitle("");
                    }
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(collapseTitleListener);
    }


    /**
     * Uses the toolbar found by initViews; its navigation arrow closes the activity.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindClickListeners() {
        expandButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    //配置fragment
    private BaseFragment createFragment(int position) {
        BaseFragment fragment = fragments[position];
        if (fragment != null) {
            return fragment;
        }

        switch (position) {
            case 0:
                fragment = SectionFragment.newInstanceWithMusic(bookId, true, isMusic);
                break;
            case 1:
                fragment = CommentFragment.newBookInstance(bookId, isMusic);
                break;
            case 2:
                fragment = LinkFragment.newMusicInstance(bookId, isMusic);
                break;
        }

        fragments[position] = fragment;

        return fragment;
    }

    /**
     * Order matters here: the saved-state id is only a fallback when the intent lacks one.
     * displayMetrics is filled before any load can reach loadBackground. setupTabs must fill
     * fragments before pagerAdapter.setFragments. setupLabels must come before loadBookDetails.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        bookId = getIntent().getStringExtra("bookId");
        isMusic = getIntent().getBooleanExtra("isMusic", false);
        LogUtils.log(logTag, "mBookId == " + bookId);
        if (bookId == null && savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId");
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        fragmentList = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.list));
        tabTitles.add(getString(R.string.comment));
        tabTitles.add(getString(R.string.periphery));
        bindClickListeners();

        refreshLayout.setEnableLoadMore(false);
        // Load-more is disabled above, so only pull-down reaches here. The spinner is stopped
        // after a fixed 1000 ms whether or not the reload has answered. The null check covers the
        // delayed run.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //设置刷新动画事件
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }, 1000);
                loadBookDetails();
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new BookDetViewPagerAdapter(getSupportFragmentManager(), tabTitles);

        viewPager.setAdapter(pagerAdapter);
        setupTabs();
        pagerAdapter.setFragments(fragments);
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        // The first tab gets its styled custom view by hand, because the selected listener is
        // added afterwards. From then on onTabSelected adds the custom view and onTabUnselected
        // removes it, so only the current tab shows it.
        tab.setCustomView(TextViewFactory.createTitleTextView(context, tab.getText()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setCustomView(TextViewFactory.createTitleTextView(context, tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setupLabels();
        loadBookDetails();
        setupToolbar();
    }


    @Override
    protected BookDetailsContract.BookDetailsView createView() {
        return this;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }


    /**
     * Any ClearEvent reloads the details. Other event payloads are ignored.
     */
    @Override
    protected void onEvent(EventWrapper eventWrapper) {
        if (eventWrapper.getData() instanceof ClearEvent) {
            loadBookDetails();
        }
    }

    @Override
    protected BookDetailsContract.BookDetailsPresenter createPresenter() {
        return new BookPresenterImpl();
    }


    @Override
    public void initListeners() {

    }

    @Override
    public void hideLoading() {

    }


    /**
     * Fills the header from detailsTo and stores it in details. labels is refilled in place, so
     * the adapter only needs notifyDataSetChanged. The buy-button rules run in order and later
     * ones override earlier ones: price > 0 makes it clickable; purchased changes only the text;
     * "serializing" hides both prices, disables the button and shows status_label; "completed"
     * with price 0 disables it and shows for_free. A "serializing" book priced 10 ends up not
     * clickable, with its prices hidden.
     */
    @Override
    public void onBookDetailsLoaded(BookDetailsTo detailsTo) {
        buyButton.setVisibility(View.VISIBLE);
        this.details = detailsTo;
        this.labels.clear();
        if (detailsTo.bundle_labels != null) {
            labels.addAll(detailsTo.bundle_labels);
        }
        labelAdapter.notifyDataSetChanged();

        ImageLoader.loadImage(context, coverImage, detailsTo.cover);
        titleView.setText(detailsTo.title);
        prePriceView.setText(String.format(getString(R.string.pre_price), details.full_price));
        prePriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        recorderView.setText(detailsTo.recorder);
        priceView.setText(String.format(getString(R.string.label_price), detailsTo.price));
        //设置立即购买是否可用
        if (details.price > 0) {
            buyButton.setClickable(true);
        } else {
            buyButton.setClickable(false);
        }
        // The button stays clickable for a purchased book with a price above 0. buyBook's
        // has_purchased check is what stops a second purchase.
        if (details.has_purchased) {
            buyButton.setText(getString(R.string.has_buy));
        }
        if ("serializing".equals(details.status)) {
            prePriceView.setVisibility(View.INVISIBLE);
            priceView.setVisibility(View.INVISIBLE);
            buyButton.setClickable(false);
            buyButton.setText(details.status_label);
        }
        if ("completed".equals(details.status) && details.price == 0) {
            buyButton.setClickable(false);
            buyButton.setText(getString(R.string.for_free));
        }

        // Every load collapses the description back to three lines and resets the toggle, even if
        // the user had expanded it.
        expanded = false;
        expandButton.setSelected(expanded);//根据expanded 决定默认状态
        expandButton.setText(R.string.expand);
        descriptionView.setLines(3);
        descriptionView.setText(detailsTo.descriptor);
        // Only a SectionFragment in slot 0 receives the details. With the fixed setup that is the
        // first tab.
        if (fragments.length > 0) {
            BaseFragment baseFragment = fragments[0];
            if (baseFragment instanceof SectionFragment) {
                SectionFragment sectionFragment = (SectionFragment)baseFragment;
                sectionFragment.showBookDetails(detailsTo);
            }
        }

        setCollapseTitleListener(detailsTo.title);
        loadBackground(detailsTo.cover);
        saveBookDetails(detailsTo);
    }


    /**
     * Only logs. The header, buttons and tabs keep whatever the last successful load put there.
     */
    @Override
    public void onBookDetailsFailed(Throwable exception, Boolean isNetworkError) {
        LogUtils.log(logTag, "getBookDetailsFailure === " + exception.getMessage());
    }


    /**
     * If the player's current book is this one, it is told to refresh; the null check on its id
     * comes first. The reload then brings has_purchased back, so the button text and buyBook's
     * guard update.
     */
    @Override
    public void onBuySuccess(BuySuccessTo to) {
        Toast.makeText(this, R.string.label_buy_success, Toast.LENGTH_SHORT).show();
        if (PlayManager.getInstance().getBookId() != null && PlayManager.getInstance().getBookId().equals(bookId)) {
            PlayManager.getInstance().refreshBook(false);
        }
        loadBookDetails();
    }

    @Override
    public void onBuyFailed(Throwable exception, Boolean isNetworkError) {
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_book_details;
    }

    /**
     * initData, bindClickListeners, setupTabs and setupLabels all use these views, so they must be
     * bound before any of those run.
     */
    @Override
    public void initViews() {
        coverImage = (ImageView) findViewById(R.id.book_head_cover);
        titleView = (TextView) findViewById(R.id.book_head_title);
        labelsView = (RecyclerView) findViewById(R.id.book_head_labels);
        recorderView = (TextView) findViewById(R.id.book_tv_recorder);
        prePriceView = findViewById(R.id.book_head_pre_price);
        priceView = (TextView) findViewById(R.id.book_head_price);
        buyButton = (TextView) findViewById(R.id.book_head_buy);
        expandButton = (TextView) findViewById(R.id.book_head_des_more);
        descriptionView = (TextView) findViewById(R.id.book_head_description);
        headLayout = (LinearLayout) findViewById(R.id.book_details_ll_head);
        toolbar = (Toolbar) findViewById(R.id.book_details_header_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.book_details_coll_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.book_details_tablayout);
        appBarLayout = findViewById(R.id.book_details_header_appbar);
        viewPager = (ViewPager) findViewById(R.id.book_details_viewpager);
        coordinatorLayout = findViewById(R.id.book_details_coor_layout);
        refreshLayout = findViewById(R.id.book_smart_refresh);
    }

    @Override
    public void showLoading() {

    }

    /**
     * The description toggle flips expanded and the button text even when the text has three lines
     * or fewer; only a longer text changes height. If getLineCount reports 7, expanding sets 7
     * lines and collapsing sets 3 again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.book_head_des_more:
                int lines = descriptionView.getLineCount();
                expanded = !expanded;
                expandButton.setSelected(expanded);
                if (expanded) {
                    expandButton.setText(R.string.up);
                } else {
                    expandButton.setText(R.string.expand);
                }
                if (lines > 3) {
                    descriptionView.setLines(expanded ? lines : 3);
                }
                break;
            case R.id.book_head_buy:
                buyBook();
                break;
        }
    }

    /**
     * In teenager mode it only shows a toast. Otherwise it needs loaded, unpurchased details and
     * asks for confirmation with the title and price. The purchase is always sent with type
     * "book", even for albums, and its result arrives in onBuySuccess or onBuyFailed.
     */
    public void buyBook() {
        if (!TeenagerModeManager.getInstance().isEnabled()) {
            if (details != null &&!details.has_purchased) {
                String message = getString(R.string.dialog_buy_ebook_package, details.title, details.price);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().buySection(new BuyRawEntity("book", bookId));
                    }
                };
                DialogUtils.showConfirmAlert(context, getString(R.string.buys), message, listener, null);
            }
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
        }
    }

    //加载菜单选项
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When isRestricted is true no items are added, which hides the share action. Returning
        // true still shows the menu area.
        if (!NetworkUtils.isRestricted())
            //动态加载
            getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing works before details load, and then passes null cover and title along with
        // bookId.
        if (item.getItemId() == R.id.book_details_share) {
            String coverUrl = null;
            String title = null;
            if (details != null) {
                coverUrl = details.cover;
                title = details.title;
            }
            Navigator.openShare(context, bookId, coverUrl, title);
        }
        return super.onOptionsItemSelected(item);
    }
}
