/*
 * Shows one writing-call event: it loads the event named by the "id" extra through
 * ForumRepository, fills a collapsing header with the cover, title and entrant count, and passes
 * the event's detail text to the single "details" tab page. initData builds the repository, tabs
 * and toolbar before the first load, and pull-to-refresh runs the load again. The join button
 * opens the add-post screen when MyApplication.checkLogin returns true.
 */
package com.garveto.jinyong.activity.wuxia.post;

import android.os.Bundle;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.CommonTopTabViewPagerAdapter;
import com.garveto.jinyong.activity.wuxia.CallForArticleDetaiFragment;
import com.garveto.jinyong.entity.WuxiaEventDetailEntity;
import com.garveto.jinyong.listener.TabSelectedListener;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CallforArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout headLayout;
    ImageView coverImage;
    TextView titleText, turnoutText, joinButton;
    SmartRefreshLayout refreshLayout;


    /**
     * Parallel lists matched by index: each title labels the fragment at the same position in the
     * pager.
     */
    public List<String> tabTitles;
    public List<Fragment> fragments;
    String eventId;

    ForumRepository repository;


    @Override
    public int getLayoutId2() {
        return R.layout.activity_call_for_article_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The repository uses the base activity's API client and disposables.
        repository = new ForumRepository(getApiClient(), getDisposables());
        eventId = getIntent().getStringExtra("id");
        // Tabs are set up before the load because its success callback reads fragments.
        initTabs();
        setupToolbar();
        loadEventDetail();
    }

    /**
     * The entrant count is joined with a string resource. The detail text goes to the first page
     * only when it is a CallForArticleDetaiFragment. A failure leaves the header unchanged. Each
     * successful load, including each refresh, registers another offset listener through
     * setupCollapsingTitle.
     */
    private void loadEventDetail() {
        repository.getEventDetail(eventId, new ResultCallback<WuxiaEventDetailEntity>() {
            @Override
            public void onSuccess(WuxiaEventDetailEntity data) {
                turnoutText.setText(data.count_of_entrant + getString(R.string.count_of_entrant));
                titleText.setText(data.title);
                setupCollapsingTitle(data.title);
                ImageLoader.loadImage(context, coverImage, data.cover);
                if (fragments.size() > 0 && fragments.get(0) instanceof CallForArticleDetaiFragment) {
                    ((CallForArticleDetaiFragment) fragments.get(0)).setContent(data.detail);
                }
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    private void initTabs() {
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("详情");
        // Created with empty content. loadEventDetail fills it in later through setContent.
        CallForArticleDetaiFragment fragment = CallForArticleDetaiFragment.newInstance("");
        fragments.add(fragment);
        refreshLayout.setEnableLoadMore(false);
        // The spinner stops after a fixed 1000 ms, whatever the load's outcome. The null check
        // covers the case where the layout field is gone when the delayed task runs.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                CallforArticleDetailActivity.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CallforArticleDetailActivity.this.refreshLayout != null) {
                            CallforArticleDetailActivity.this.refreshLayout.finishRefresh();
                        }
                    }
                }, 1000);
                loadEventDetail();
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setAdapter(new CommonTopTabViewPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        TabSelectedListener tabListener = new TabSelectedListener(viewPager, 18, context, tabLayout.getTabAt(0));
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    private void initPlaceholder() {

    }

    /**
     * The offset is 0 when the bar is fully expanded and turns negative as it collapses. Once it
     * reaches minus half the header height, the title appears. For a 400 px header the threshold
     * is -200: an offset of -250 shows the title and -150 clears it. Java integer division
     * truncates, so a 401 px header also gives -200.
     */
    private void setupCollapsingTitle(final String title) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (offset <= -headLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle(title);
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                    collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color._4a4a4a));
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
    }

    /**
     * The navigation icon closes this screen.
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
    public void initViews() {
        coverImage = findViewById(R.id.call_for_article_head_cover);
        titleText = findViewById(R.id.call_for_article_head_title);
        turnoutText = findViewById(R.id.call_for_article_head_turnout);
        joinButton = findViewById(R.id.call_for_article_head_join);
        headLayout = findViewById(R.id.call_for_article_details_ll_head);
        toolbar = findViewById(R.id.call_for_article_details_header_toolbar);
        collapsingToolbar = findViewById(R.id.call_for_article_details_coll_toolbar);
        tabLayout = findViewById(R.id.call_for_article_details_tablayout);
        appBarLayout = findViewById(R.id.call_for_article_details_header_appbar);
        viewPager = findViewById(R.id.call_for_article_details_viewpager);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.call_for_article_details_coor_layout);
        refreshLayout = findViewById(R.id.smart_refresh);
        joinButton.setOnClickListener(this);
    }

    /**
     * Only the join button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_for_article_head_join:
                if (MyApplication.checkLogin(context)) {
                    Navigator.openAddPost(context);

                }
                break;
        }
    }


    @Override
    public void initListeners() {
    }

    /**
     * Returns true without inflating any menu items here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    /**
     * Only the share item shows a toast with fixed text. Every item, the share item included, is
     * also passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String result = "";
        switch (item.getItemId()) {
            case R.id.book_details_share:
                result = result + "fenxiang";
                break;
        }
        if (!result.equals("")) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }


}
