/*
 * Shows the latest forum posts from ForumRepository.getLatestPosts in a RecyclerView under a
 * pull-to-refresh layout, and opens a post's detail screen on tap. initData depends on the views
 * that initViews looked up; it builds the repository, the posts list and its adapter, loads once,
 * then reloads on each pull. Each load stops the refresh indicator, refills the list in place when
 * posts arrive and redraws the adapter.
 */
package com.garveto.jinyong.activity.wuxia;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.WuxiaPostAdapter;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MoreWuxiaPostsActivity extends BaseActivity {


    ForumRepository repository;
    /**
     * Given to the adapter once and only cleared and refilled afterwards, so the click handler can
     * index it by adapter position.
     */
    List<WuxiaPostTo> posts;
    WuxiaPostAdapter adapter;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    @Override
    public void initData(Bundle saveInstanceState) {
        repository = new ForumRepository(getApiClient(),getDisposables());

        posts = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new WuxiaPostAdapter(context,R.layout.item_wuxia_post,posts);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadPosts();
        // With load-more disabled, a single request fills the list and pull-to-refresh is the only
        // reload.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPosts();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped row's position indexes posts directly, which holds while posts
                // changes only in loadPosts, where each change is followed by
                // notifyDataSetChanged. The post's id and title are passed on to the detail
                // screen.
                Navigator.openPostDetail(posts.get(position).id,posts.get(position).title,context);
            }
        });
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.jinmi_share));
        enableBackButton();
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_common_reflesh_recycleview;
    }

    private void loadPosts(){
        repository.getLatestPosts(new ResultCallback<WuxiaPostListTo>() {
            @Override
            public void onSuccess(WuxiaPostListTo response) {
                refreshLayout.finishRefresh();
                // A null or empty posts list keeps the current rows, so a refresh that returns
                // nothing leaves the earlier posts visible.
                if(response.posts!=null&&response.posts.size()>0){
                    posts.clear();
                    posts.addAll(response.posts);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                // On failure only the indicator stops; the list is left as it was.
                refreshLayout.finishRefresh();
            }
        });
    }
}
