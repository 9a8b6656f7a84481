/*
 * Shows one comic's detail page. It reads the comic passed in the launching intent, asks the
 * presenter for full details, and fills a collapsing header with cover, title, price and
 * description when showComic is called back. Below the header, a tab strip and pager hold three
 * fragments built from the intent's comic: chapters, comments and links. The price button opens a
 * confirm dialog; the purchase goes through the presenter and returns in showBuyResult, which
 * posts an event bus ping for comic products. Pull-to-refresh reloads the details, and the reader
 * and download callbacks of the view contract do nothing here.
 */
package com.garveto.jinyong.activity.comic;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.CommentFragment;
import com.garveto.jinyong.activity.book.LinkFragment;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.impl.ComicPresenter;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.adapter.BookDetViewPagerAdapter;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.eventBusEvent.PingEvent;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.to.ProductBuySuccessTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.TextViewFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import contract.ComicContract;
import result.ComicChapterResult;

/**
 * Comic detail screen: a header with cover, title, price and description above three tabs (list,
 * comment, periphery). The presenter pushes results into the ComicView callbacks; the reader and
 * download callbacks are empty here.
 */
public class ComicDetailActivity extends BaseMVPActivity<ComicContract.ComicView, ComicContract.ComicPresenterContract> implements ComicContract.ComicView, View.OnClickListener {
    private String TAG = ComicDetailActivity.class.getSimpleName();
    /**
     * Comic from the launching intent's "comic" extra. Only its id, title, cover and detail are
     * used here, for loading the details and for building the tab fragments.
     */
    private ComicEntity comic;
    /**
     * Full details delivered by showComic. It is null until the first load returns, which is why
     * showBuyDialog and the share action test it before use.
     */
    private ComicEntity detailedComic;

    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout headLayout;
    ImageView coverView;
    TextView titleView;
    TextView labelsView;
    public TextView priceView;
    TextView prePriceView;
    TextView buyButton;
    TextView descMoreButton;
    TextView descriptionView;
    SmartRefreshLayout refreshLayout;

    /**
     * Whether the description shows all its lines. The more button toggles it, and showComic only
     * reads it, so the value survives a refresh.
     */
    private boolean descExpanded = false;
    private BookDetViewPagerAdapter pagerAdapter;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    /**
     * Filled from the default display in initData. Its pixel width sizes both square background
     * targets, so it must be set before any showComic call.
     */
    private DisplayMetrics displayMetrics;

    private int tabCount;
    /**
     * One cached fragment per tab, indexed by tab position. createTabFragment returns an existing
     * entry instead of building a new one.
     */
    private BaseFragment[] tabFragments;
    /**
     * Kept so that setupCollapsingTitle can detach the previous listener before adding a new one
     * on each reload, so listeners do not pile up.
     */
    private AppBarLayout.OnOffsetChangedListener titleOffsetListener;



    /**
     * Sends the intent comic's id to the presenter; the result arrives later through showComic.
     */
    private void loadComicDetail() {
        getPresenter().loadComic(comic.id);
    }

    private void setupTabs() {
        // Recreating the array drops any cached fragments, so every call builds fresh fragments
        // for all three tabs. tabTitles holds three titles, matching tabCount.
        tabCount = 3;
        tabFragments = new BaseFragment[tabCount];
        fragments.clear();

        // Removing existing tabs first keeps repeated calls from stacking duplicates.
        tabLayout.removeAllTabs();

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
            if (tabFragments[i] == null) {
                tabFragments[i] = createTabFragment(i);
            }
        }
    }

    /**
     * Position 0 builds the chapter list, 1 the comments and 2 the links, all for the intent
     * comic's id. Any other position caches and returns null.
     */
    private BaseFragment createTabFragment(int position) {
        BaseFragment fragment = tabFragments[position];

        if (fragment != null) {
            return fragment;
        }

        BaseFragment baseFragment = null;

        switch (position) {
            case 0:
                //目录
                baseFragment = ChapterFragment.newInstance(comic.id, comic.title, comic.cover, comic.detail);


                break;
            case 1:
                baseFragment = CommentFragment.newComicInstance(comic.id, true);
                break;
            case 2:
                baseFragment = LinkFragment.newComicInstance(comic.id, true);
                break;
        }
        tabFragments[position] = baseFragment;
        return baseFragment;
    }


    /**
     * Loads the cover twice into square targets as wide as the screen, once with 40 and once with
     * 100 as the transform's first setting. The first result backs both the header and the whole
     * layout; the second becomes the collapsed toolbar's content scrim. R.drawable.player_bg is
     * passed as the fallback image for both loads.
     */
    private void loadCoverBackground(String url) {
        ImageLoader.loadTransformedImage(context, url, 40, 2, R.drawable.player_bg, new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.widthPixels) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The colour is drawn over the image with SRC_OVER. The same drawable instance is
                // then used as the background of two views.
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
     * The title appears only after the app bar has moved up by half the header height.
     * verticalOffset is 0 when fully expanded and grows negative while collapsing. Example: with a
     * 600 px header, the title shows at an offset of -300 or less. Each call replaces the previous
     * listener.
     */
    private void setupCollapsingTitle(final String title) {
        if (titleOffsetListener != null) {
            appBarLayout.removeOnOffsetChangedListener(titleOffsetListener);
        }
        titleOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skips the callback while the header view is not available, since its height
                // decides the threshold below.
                if (headLayout == null) {
                    return;
                }

                if (verticalOffset <= -headLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle(title);
                    // The expanded title is made transparent, so the text shows only in the
                    // collapsed toolbar.
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color._4a4a4a));
                } else {
                    // Above the halfway point the toolbar title is cleared, leaving the header's
                    // own title view as the only visible title.
                    collapsingToolbar.setTitle("");
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(titleOffsetListener);
    }

    /**
     * Makes the toolbar the action bar with an up arrow. Pressing the arrow finishes the activity
     * rather than navigating to a parent screen.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Precondition: the intent must carry a ComicEntity under "comic". loadComicDetail and
        // createTabFragment both dereference it.
        comic = (ComicEntity) getIntent().getSerializableExtra("comic");

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        fragments = new ArrayList<Fragment>();
        tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.list));
        tabTitles.add(getString(R.string.comment));
        tabTitles.add(getString(R.string.periphery));


        // Only pull-down refresh is used on this screen.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {

                // The refresh spinner stops after one fixed second, regardless of when the reload
                // started below actually finishes.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 1000);

                loadComicDetail();
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Order matters here. setupTabs fills tabFragments before the adapter receives the array,
        // and setupWithViewPager then rebuilds the tabs from the pager's adapter.
        pagerAdapter = new BookDetViewPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        setupTabs();
        pagerAdapter.setFragments(tabFragments);
        tabLayout.setupWithViewPager(viewPager);
        // The first tab starts out selected, so it gets its custom title view here. The listener
        // below only reacts to later selection changes.
        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        tab0.setCustomView(TextViewFactory.createTitleTextView(context, tab0.getText()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab shows the custom title view, and an unselected tab returns to the
                // default rendering.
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

        // Details are requested only after the pager and tabs exist, so showComic can fill the
        // header at any time.
        loadComicDetail();
        setupToolbar();
    }

    @Override
    protected ComicContract.ComicView createView() {
        return this;
    }


    @Override
    public void onDownloadStarted(long taskId) {

    }

    @Override
    public void showChapters(ComicChapterResult result) {

    }

    @Override
    public void showComic(final ComicEntity comic) {

        // Header fields come from the loaded details, not from the intent comic.
        detailedComic = comic;
        ImageLoader.loadImageWithIcon(context, coverView, comic.cover);
        titleView.setText(detailedComic.title);
        // prePriceView always receives the formatted price, even when a free comic hides it a few
        // lines below.
        prePriceView.setText(String.format(getString(R.string.label_price), detailedComic.price));
        // The free and purchased checks are separate. If both flags are true, the button ends up
        // reading has_buy, because the second check runs last.
        if (detailedComic.is_free) {
            buyButton.setClickable(false);
            priceView.setVisibility(View.GONE);
            prePriceView.setVisibility(View.GONE);
            buyButton.setText(getString(R.string.for_free));
        }
        if (detailedComic.has_purchased) {
            buyButton.setText(getString(R.string.has_buy));
        }
        // The button keeps the toggle state, but the description is reset to three lines on every
        // load, whatever descExpanded holds.
        descMoreButton.setSelected(descExpanded);
        descriptionView.setLines(3);
        descriptionView.setText(detailedComic.detail);
        // Each call replaces the offset listener and starts new cover loads, so a refresh also
        // updates the collapsing title and the backgrounds.
        setupCollapsingTitle(detailedComic.title);
        loadCoverBackground(detailedComic.cover);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showDeletedTaskIds(List<Long> taskIds) {

    }

    @Override
    public void showChapterList(ChapterListTo chapterListTo) {

    }

    @Override
    public void showBuyResult(BuySuccessTo buySuccessTo) {

        // Only a result carrying a comic product posts the ping. A missing product, or a product
        // without a comic, is ignored.
        ProductBuySuccessTo product = buySuccessTo.product;
        if (product != null && product.comic != null) {
            EventBusUtils.post(new EventWrapper<PingEvent>(new PingEvent()));
        }
    }

    @Override
    public void initViews() {
        // Binds the header, toolbar, tab, pager and refresh views from activity_comic_details. The
        // activity itself handles clicks on the more and price buttons.
        coverView = (ImageView) findViewById(R.id.book_head_cover);
        titleView = (TextView) findViewById(R.id.book_head_title);
        labelsView = (TextView) findViewById(R.id.book_head_labels);
        priceView = (TextView) findViewById(R.id.price);
        prePriceView = (TextView) findViewById(R.id.book_head_pre_price);
        buyButton = (TextView) findViewById(R.id.book_head_price);
        descMoreButton = (TextView) findViewById(R.id.book_head_des_more);
        descriptionView = (TextView) findViewById(R.id.book_head_description);
        headLayout = (LinearLayout) findViewById(R.id.book_details_ll_head);
        toolbar = (Toolbar) findViewById(R.id.book_details_header_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.book_details_coll_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.book_details_tablayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.book_details_header_appbar);
        viewPager = (ViewPager) findViewById(R.id.book_details_viewpager);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.book_details_coor_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.book_smart_refresh);
        descMoreButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

    }

    public void onEmpty() {

    }

    @Override
    public void showTasks(List<Task> tasks) {

    }

    @Override
    public void onDownloadParse(long taskId) {

    }

    @Override
    public void showDownloadTasks(ArrayList<Task> downloadingTasks) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_comic_details;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.book_head_des_more) {
            // The line count is read before the state changes. For three lines or fewer, only the
            // button text and selection flip. Example: a 7-line description expands to 7 lines and
            // collapses back to 3.
            int lineCount = descriptionView.getLineCount();
            descExpanded = !descExpanded;
            descMoreButton.setSelected(descExpanded);
            if (descExpanded) {
                descMoreButton.setText(R.string.up);
            } else {
                descMoreButton.setText(R.string.expand);
            }
            if (lineCount > 3) {
                descriptionView.setLines(descExpanded ? lineCount : 3);
            }
        } else if (id == R.id.book_head_price) {
            // The price view doubles as the buy button.
            showBuyDialog();

        }
    }

    @Override
    public void onTaskProgress(Task task, int progress, int max) {

    }

    @Override
    public void onDownloadError(long taskId) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.book_details_share) {

            String coverUrl = null;
            if (detailedComic != null) {
                coverUrl = detailedComic.cover;
                String title = detailedComic.title;
            }
            ToastUtils.showToast(context, "分享");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Teenager mode blocks purchases entirely. The request is sent only after the user confirms,
     * as product type "comic" with the loaded id; the outcome arrives in showBuyResult.
     */
    public void showBuyDialog() {
        // Teenager mode is checked first, so its tip appears even for comics that are already
        // bought.
        if(!TeenagerModeManager.getInstance().isOpen()){
            if (detailedComic != null&&!detailedComic.has_purchased) {

                String contentText = context.getString(R.string.dialog_buy_ebook, detailedComic.title, detailedComic.price);
                DialogUtils.showConfirmAlert(context, getString(R.string.buys),
                        contentText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // detailedComic is read when the button is clicked, after the null
                                // check above has passed.
                                ProductBuyRawIdStringEntity entity = new ProductBuyRawIdStringEntity("comic", detailedComic.id);
                                getPresenter().buyProduct(entity);

                            }
                        }, null);
            }else {
                // This branch also runs while details are still loading, because a null
                // detailedComic fails the test above.
                Toast.makeText(context,"少侠已经买过了哦~",Toast.LENGTH_SHORT).show();
            }
        }else {
            ToastUtils.showToast(context,context.getResources().getString(R.string.teenager_open_tips));
        }

    }

    @Override
    protected ComicContract.ComicPresenterContract createPresenter() {
        // Each activity creates its own ComicPresenter; detail loading and buying both go through
        // it.
        return new ComicPresenter();
    }
}
