/*
 * Shows one music album's detail screen: a collapsing header with cover, title, publisher, prices
 * and an expandable description, above three tabbed fragments that all receive the album id from
 * the launching intent. initViews binds the views, and initData, which uses those views, builds
 * the tabs, wires pull-to-refresh and then calls loadAlbum. loadAlbum parses the embedded JSON
 * sample into an AlbumsEntity and fills the header. It then rebinds the collapsing-title listener,
 * loads the cover backgrounds and writes the album to preferences. A pull-to-refresh repeats the
 * same path.
 */
package com.garveto.jinyong.activity.music;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.CommentFragment;
import com.garveto.jinyong.activity.book.LinkFragment;
import com.garveto.jinyong.activity.book.SectionFragment;
import com.garveto.jinyong.adapter.BookDetViewPagerAdapter;
import com.garveto.jinyong.entity.AlbumsEntity;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.utils.TextViewFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.utils.JsonParser;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener {

    private String logTag = AlbumDetailActivity.class.getSimpleName();


    /**
     * Album last parsed by loadAlbum; it stays null until the first load, and the share menu
     * handler checks for that.
     */
    private AlbumsEntity album;
    /**
     * Read from the "albumId" intent extra before setupTabs runs, because every tab fragment is
     * created with it.
     */
    private String albumId;
    // Sample album payload parsed on each load
    private String albumJson = "{\n" +
            "    \"uid\": \"9785369b60ed\",\n" +
            "    \"title\": \"专辑1\",\n" +
            "    \"publisher\": \"示例出版社\",\n" +
            "    \"detail\": \"专辑1专辑1专辑1专辑1\",\n" +
            "    \"cover\": \"https://assets.example/images/albums/covers/2021/03/04/a4bd47bd082a9825b4b4e259cc54f80d9759c52247d989a55524a72f7c53acb5.png\",\n" +
            "    \"is_free\": false,\n" +
            "    \"raw_price\": 0,\n" +
            "    \"price\": 120,\n" +
            "    \"has_purchased\": true,\n" +
            "    \"songs\": [\n" +
            "        {\n" +
            "            \"uid\": \"e076d56453a9\",\n" +
            "            \"title\": \"歌曲1\",\n" +
            "            \"artist\": {\n" +
            "                \"uid\": \"9547be37e36d\",\n" +
            "                \"name\": \"歌手1\"\n" +
            "            },\n" +
            "            \"file_size\": 10866,\n" +
            "            \"length\": 2,\n" +
            "            \"is_free\": false,\n" +
            "            \"price\": 0,\n" +
            "            \"has_purchased\": true\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    SmartRefreshLayout refreshLayout;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    LinearLayout headLayout;
    CollapsingToolbarLayout collapsingToolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    private List<String> tabTitles;
    private List<Fragment> fragments;
    private BookDetViewPagerAdapter pagerAdapter;
    private DisplayMetrics displayMetrics;

    ImageView coverImage;
    TextView titleView;
    TextView labelsView;
    TextView prePriceView;
    TextView recorderView;
    TextView priceView;
    public TextView buyButton;

    TextView desMoreView;
    TextView descriptionView;


    /**
     * Fixed at 3 by setupTabs and used to size fragmentArray, so it must equal the number of
     * entries in tabTitles, or the tab loop indexes past the array.
     */
    private int tabCount;

    /**
     * Whether the description shows all its lines; loadAlbum resets it to false and onClick
     * toggles it.
     */
    private boolean expanded = false;
    /**
     * One fragment per tab position, filled by getFragment and handed to the pager adapter.
     */
    private BaseFragment[] fragmentArray;
    /**
     * Offset listener currently attached to the app bar, kept so bindCollapsingTitle can remove it
     * before adding a new one.
     */
    private AppBarLayout.OnOffsetChangedListener titleListener;


    @Override
    public void initData(Bundle savedInstanceState) {
        albumId = getIntent().getStringExtra("albumId");
        LogUtils.log(logTag, "mBookId == " + albumId);

        // The screen metrics are read here because loadCover sizes its image targets to the screen
        // width.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        fragments = new ArrayList<>();

        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.list));
        tabTitles.add(getString(R.string.comment));
        tabTitles.add(getString(R.string.periphery));

        // Load-more is turned off; only a pull-down refresh reloads the album.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator closes on a fixed one-second delay, not when loading ends;
                // loadAlbum then runs straight away and parses the same JSON again.
                AlbumDetailActivity.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlbumDetailActivity.this.refreshLayout.finishRefresh();
                    }
                }, 1000);

                loadAlbum();
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new BookDetViewPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // The tabs and fragments must exist before the adapter gets the array and before the
        // TabLayout is tied to the pager.
        setupTabs();
        pagerAdapter.setFragments(fragmentArray);
        tabLayout.setupWithViewPager(viewPager);
        // The selection listener is only added below, so the first tab, already selected at this
        // point, gets its styled custom title view by hand.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.setCustomView(TextViewFactory.createTitleTextView(context, tab.getText()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab gets the custom title view and an unselected tab drops it, so
                // only the current tab keeps the styled title.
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

        loadAlbum();
        setupToolbar();

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        // Every view field that initData and loadAlbum touch is bound here, so this has to run
        // before initData.
        coverImage = ((ImageView) findViewById(R.id.book_head_cover));
        titleView = ((TextView) findViewById(R.id.book_head_title));
        labelsView = ((TextView) findViewById(R.id.book_head_labels));
        recorderView = ((TextView) findViewById(R.id.book_tv_recorder));
        prePriceView = ((TextView) findViewById(R.id.book_head_pre_price));
        priceView = ((TextView) findViewById(R.id.book_head_price));
        buyButton = ((TextView) findViewById(R.id.book_head_buy));

        desMoreView = ((TextView) findViewById(R.id.book_head_des_more));
        descriptionView = (TextView) findViewById(R.id.book_head_description);

        headLayout = (LinearLayout) findViewById(R.id.book_details_ll_head);
        toolbar = (Toolbar) findViewById(R.id.book_details_header_toolbar);
        collapsingToolbar = ((CollapsingToolbarLayout) findViewById(R.id.book_details_coll_toolbar));
        tabLayout = (TabLayout) findViewById(R.id.book_details_tablayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.book_details_header_appbar);
        viewPager = (ViewPager) findViewById(R.id.book_details_viewpager);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.book_details_coor_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.book_smart_refresh);

        desMoreView.setOnClickListener(this);
    }

    /**
     * Rebuilds the tab row and fills fragmentArray by adding a tab for each title and creating the
     * fragment for that index. The array is recreated on every call and starts out all null, so
     * each call builds fresh fragments.
     */
    private void setupTabs() {
        tabCount = 3;
        fragmentArray = new BaseFragment[tabCount];
        fragments.clear();
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
            if (fragmentArray[i] == null) {
                fragmentArray[i] = getFragment(i);
            }
        }
    }

    /**
     * Returns the cached fragment for a position, or else builds it: position 0 is the
     * SectionFragment music variant, 1 a CommentFragment and 2 a LinkFragment, each for albumId.
     * Any other position leaves the slot null and returns null.
     */
    private BaseFragment getFragment(int position) {
        BaseFragment fragment = fragmentArray[position];
        if (fragment != null) {
            return fragment;
        }
        switch (position) {
            case 0:
                fragment = SectionFragment.newInstanceWithMusic(albumId, true, true);
                break;
            case 1:
                fragment = CommentFragment.newBookInstance(albumId, true);
                break;
            case 2:
                fragment = LinkFragment.newMusicInstance(albumId, true);
                break;
        }
        fragmentArray[position] = fragment;
        return fragment;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_book_details;
    }

    /**
     * Parses albumJson into album and pushes its fields to the header views. Every call, each
     * refresh included, puts the description back in its collapsed three-line state.
     */
    private void loadAlbum() {
        album = new JsonParser().fromJson(albumJson, AlbumsEntity.class);

        ImageLoader.loadImage(context, coverImage, album.cover);
        titleView.setText(album.title);
        // raw_price goes into the struck-through pre_price label and price into label_price; with
        // the sample data that is 0 and 120.
        prePriceView.setText(String.format(getString(R.string.pre_price), album.raw_price));
        // setPaintFlags replaces the view's existing flags, leaving only anti-aliasing plus
        // strike-through.
        prePriceView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        recorderView.setText(album.publisher);
        priceView.setText(String.format(getString(R.string.label_price), album.price));
        // The price label is clickable only when the price is above zero: 120 makes it clickable,
        // and 0 does not.
        if (album.price > 0) {
            priceView.setClickable(true);
        } else {
            priceView.setClickable(false);
        }

        expanded = false;
        desMoreView.setSelected(expanded);
        desMoreView.setText(R.string.expand);
        descriptionView.setLines(3);
        descriptionView.setText(album.detail);

        // The title listener, cover loads and cache write all use the album just parsed, so they
        // must come after the parse.
        bindCollapsingTitle(album.title);
        loadCover(album.cover);
        cacheAlbum();

    }

    @Override
    public void onClick(View v) {
        // Toggles the description between three lines and its full line count. The label and
        // selected state always flip, but the height changes only when the text has more than
        // three lines. A two-line description stays at 3.
        if (v.getId() == R.id.book_head_des_more) {
            int lineCount = descriptionView.getLineCount();
            expanded = !expanded;
            desMoreView.setSelected(expanded);
            if (expanded) {
                desMoreView.setText(R.string.up);
            } else {
                desMoreView.setText(R.string.expand);
            }

            if (lineCount > 3) {
                descriptionView.setLines(expanded ? lineCount : 3);
            }
        }
    }

    /**
     * Loads the cover twice with different transform settings into square targets as wide as the
     * screen, with R.drawable.player_bg passed to both loads. The first result is tinted and set
     * as the background of both the header and the coordinator. The second becomes the scrim that
     * the collapsing toolbar shows when collapsed.
     */
    private void loadCover(String coverUrl) {
        ImageLoader.loadTransformedImage(context,coverUrl,40,2,R.drawable.player_bg,new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.widthPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                        // SRC_OVER draws the filter colour over the image, so the tint's strength
                        // follows the colour's alpha.
                        drawable.setColorFilter(getResources().getColor(R.color.default_background_a), PorterDuff.Mode.SRC_OVER);
                        headLayout.setBackground(drawable);
                        coordinatorLayout.setBackground(drawable);
                    }
                });
        ImageLoader.loadTransformedImage(context,coverUrl,100,2,R.drawable.player_bg,new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.widthPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                        collapsingToolbar.setContentScrim(drawable);
                    }
                });

    }

    /**
     * Stores the album as Gson JSON in preferences under album.id. The literal string "null" is
     * the default for a missing key, so the first save goes through put and every later save
     * through update.
     */
    private void cacheAlbum() {
        String json = PreferenceHelper.getInstance(context).getString(album.id, "null");
        String newJson = new Gson().toJson(album);
        if (json.equals("null")) {
            LogUtils.log(logTag, "添加书籍详情缓存");
            PreferenceHelper.getInstance(context).put(album.id, newJson);
        } else {
            LogUtils.log(logTag, "更新");
            PreferenceHelper.getInstance(context).update(album.id, newJson);
        }
    }

    /**
     * Shows the title in the collapsed toolbar only once the app bar has scrolled past half the
     * header height. Removing the previous listener first stops each refresh from adding another
     * listener.
     */
    private void bindCollapsingTitle(final String title) {
        if (titleListener != null) {
            appBarLayout.removeOnOffsetChangedListener(titleListener);
        }
        titleListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and turns negative as it
                // collapses. For example, a 601-pixel header gives -601/2 = -300 in integer
                // division, so offsets of -300 and below show the title, and -299 up to 0 clear
                // it.
                if (verticalOffset <= -headLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle(title);
                    // The expanded title colour is transparent, so the title is visible only in
                    // the collapsed bar.
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color._4a4a4a));
                } else if (verticalOffset > -headLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle("");
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(titleListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    private void setupToolbar(){
        // The toolbar becomes the action bar so the options menu and the up arrow appear on it;
        // tapping the navigation icon finishes the activity.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.book_details_share) {
            String thumb = null;
            String title = null;
            if (album != null) {
                thumb = album.cover;
                title = album.title;
            }
            // The share item only shows a toast, and the event is still passed on to super.
            ToastUtils.showToast(context, "分享");
        }

        return super.onOptionsItemSelected(item);
    }


}
