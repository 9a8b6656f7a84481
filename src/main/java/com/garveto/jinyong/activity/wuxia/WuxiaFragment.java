/*
 * Shows the wuxia home feed as a three-row list and pages more posts into its last row. The first
 * load and every pull-to-refresh call loadList(""). The presenter answers with showWuxiaList,
 * which rebuilds items as banner, event and post entries and sets pageNo to 2. Load-more then asks
 * the presenter for page pageNo of pageSize posts. showPostList either appends them into the post
 * entry's list and advances pageNo, or turns load-more off when the page comes back empty.
 */
package com.garveto.jinyong.activity.wuxia;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.impl.WuxiaHomePresenterImpl;
import com.garveto.jinyong.adapter.WuxiaAdapter;
import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import post.PostListContracts;

import java.util.ArrayList;
import java.util.List;

public class WuxiaFragment extends BaseMVPFragment<PostListContracts.PostListView, PostListContracts.PostListPresenter> implements PostListContracts.PostListView {

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    WuxiaAdapter adapter;
    List<WuxiaEntry> items;
    int pageSize = 10;
    /**
     * A value of 1 means the feed has not arrived yet, and loadMorePosts will not page;
     * showWuxiaList counts its response as page 1 and sets this to 2.
     */
    int pageNo = 1;

    public static Fragment newInstance() {
        return new WuxiaFragment();
    }

    @Override
    protected PostListContracts.PostListPresenter createPresenter() {
        return new WuxiaHomePresenterImpl();
    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.reflesh);

    }

    @Override
    protected PostListContracts.PostListView createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wuxia;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        refreshLayout.setEnableLoadMore(false);
        items = new ArrayList<>();
        adapter = new WuxiaAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMorePosts();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadList("");
            }
        });
        loadList("");


    }

    @Override
    public void onPostListFailed() {
        // pageNo is left unchanged on failure, so the next load-more asks for the same page again.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showWuxiaList(WuxiaListTo to) {
        // Clearing first makes a refresh replace the three rows instead of adding three more.
        items.clear();
        refreshLayout.finishRefresh();
        addBannerItem(to);
        addEventItem(to);
        addPostItem(to);
        pageNo = 2;
        adapter.notifyDataSetChanged();
    }

    public void loadList(String boardId) {
        getPresenter().loadPostsByBoard(boardId);
    }

    /**
     * Each entry gets its own new WuxiaListTo that carries only one field of the response, leaving
     * the others at their defaults.
     */
    private void addBannerItem(WuxiaListTo wuxiaListTo) {
        WuxiaEntry entryBanner = new WuxiaEntry();
        WuxiaListTo wuxiaListToBanner = new WuxiaListTo();
        wuxiaListToBanner.banners = wuxiaListTo.banners;
        entryBanner.setWuxiaList(wuxiaListToBanner);
        entryBanner.setItemType(WuxiaEntry.TYPE_BANNER);
        items.add(entryBanner);
    }

    private void addEventItem(WuxiaListTo wuxiaListTo) {
        WuxiaEntry entryEvent = new WuxiaEntry();
        WuxiaListTo wuxiaListToEvent = new WuxiaListTo();
        wuxiaListToEvent.events = wuxiaListTo.events;
        entryEvent.setWuxiaList(wuxiaListToEvent);
        entryEvent.setItemType(WuxiaEntry.TYPE_EVENT);
        items.add(entryEvent);
    }

    private void addPostItem(WuxiaListTo wuxiaListTo) {
        WuxiaEntry entryPost = new WuxiaEntry();
        WuxiaListTo wuxiaListToPost = new WuxiaListTo();
        // The list is assigned by reference, so the entry holds the response's own list object,
        // which appendPosts later grows in place; if the response has no posts list, later pages
        // have nowhere to go.
        wuxiaListToPost.posts = wuxiaListTo.posts;
        entryPost.setWuxiaList(wuxiaListToPost);
        entryPost.setItemType(WuxiaEntry.TYPE_POST);
        items.add(entryPost);
    }

    private void loadMorePosts() {
        if (pageNo >= 2) {
            getPresenter().loadPostListPage(pageSize, pageNo);
        } else {
            // the first page has not been loaded yet
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showPostList(WuxiaPostListTo to) {
        // Stopped before the branch, so the load-more indicator ends whether or not the page has
        // posts.
        refreshLayout.finishLoadMore();
        // Example: after the first feed pageNo is 2; a page of 10 posts makes it 3 and is
        // appended, and a later empty or null page turns load-more off instead.
        if (to != null && to.posts != null && to.posts.size() > 0) {
            pageNo += 1;
            appendPosts(to.posts);
        } else {
            // load success but no more item.
            refreshLayout.setNoMoreData(true);
        }
    }

    private void appendPosts(List<WuxiaPostTo> posts) {
        // Runs only when items holds exactly the three rows that showWuxiaList builds, so index 2
        // is the post entry; otherwise the page is dropped.
        if (items != null && items.size() > 0
                && items.size() == 3) {
            WuxiaListTo to = items.get(2).getWuxiaList();
            if (to != null && to.posts != null) {
                // The whole post list lives in that single row, so one notifyItemChanged on row 2
                // redraws every post, old and new.
                to.posts.addAll(posts);
                // pay atention to the position :-(
                adapter.notifyItemChanged(2);
            }
        }
    }
}
