/*
 * Shows likes in a paged, pull-to-refresh RecyclerView. The page field holds the next page to
 * fetch. A pull resets it to 1, load-more requests its current value, and each accepted reply
 * increments it. loadLikes keeps the page number it asked for and compares it with the field when
 * the reply arrives, so a reply made stale by a reset is ignored. Entries without a displayable
 * product are filtered out before they are added to the list passed to the adapter.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.MyLikesAdapter;
import com.garveto.jinyong.to.MyLikeListTo;
import com.garveto.jinyong.to.MyLikeTo;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRecordRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyLikesActivity extends BaseActivity {

    UserRecordRepository likesRepository;

    RecyclerView recyclerView;

    MyLikesAdapter adapter;

    List<MyLikeTo> likes;

    SmartRefreshLayout refreshLayout;

    /**
     * Starts at 1 and becomes n+1 after the reply for page n is accepted. For example, the first
     * load moves it from 1 to 2, a load-more moves it from 2 to 3, and a pull sets it back to 1.
     */
    private int page=1;
    /**
     * Every request asks for 10 items.
     */
    private int pageSize = 10;

    /**
     * The page parameter hides the field of the same name. Inside the callbacks, the bare name is
     * the requested page, and MyLikesActivity.this.page is the field's current value.
     */
    private void loadLikes(int page,int pageSize){

        likesRepository.getLikes(page,pageSize,new ResultCallback<MyLikeListTo>() {
            @Override
            public void onSuccess(MyLikeListTo listTo) {
                // A response for a page that is no longer the next one (a refresh reset it
                // meanwhile) is dropped. A page-1 response replaces the list and ends the refresh.
                // A later page appends and ends load-more, and an empty later page marks no more
                // data.
                if(page!=MyLikesActivity.this.page){
                    // A stale reply still ends any pending load-more before it is discarded.
                    refreshLayout.finishLoadMore();
                    return;
                }
                if(MyLikesActivity.this.page==1){
                    likes.clear();
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                    // Only a later page can set no-more-data. An empty first page just leaves the
                    // list empty.
                    if(listTo.likes==null || listTo.likes.size()==0){
                        refreshLayout.setNoMoreData(true);
                    }
                }
                List<MyLikeTo> likeTos = listTo.likes;
                if(likeTos!=null&& likeTos.size()>0){
                    for (int i = 0; i < likeTos.size(); i++) {
                        // Keeps an item only when product is non-null and at least one content
                        // field is set. A comment counts only when its content is not blank.
                        if(likeTos.get(i).product!=null && (likeTos.get(i).product.book!=null || likeTos.get(i).product.root_comment!=null || (likeTos.get(i).product.comment!=null&&!StringUtils.isBlank(likeTos.get(i).product.comment.content)) || likeTos.get(i).product.event!=null || likeTos.get(i).product.comic!=null || likeTos.get(i).product.ebook!=null
                        || likeTos.get(i).product.post!=null || likeTos.get(i).product.cartoon!=null)){
                            likes.add(likeTos.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Incremented only after an accepted reply. A failed request leaves page
                // unchanged, so the next load-more asks for the same page again.
                MyLikesActivity.this.page++;
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                // Here page is the requested number. A failed page-1 request ends the refresh, and
                // any other failure ends load-more, both marked unsuccessful.
                if(page==1){
                    refreshLayout.finishRefresh(false);
                }else{
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        likesRepository = new UserRecordRepository(getApiClient(),getDisposables());
        likes = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new MyLikesAdapter(context,R.layout.item_my_likes,likes);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        View view = LayoutInflater.from(context).inflate(R.layout.recycleview_empty,null);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText("暂无数据");
        adapter.setEmptyView(view);
        // The first request relies on the field's starting value of 1.
        loadLikes(page,pageSize);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the field before the request makes any later-page reply still in
                // flight stale, because its requested page no longer equals the field.
                page =1;
                loadLikes(page,pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passes the current field value, which is the page after the last accepted one.
                loadLikes(page,pageSize);
            }
        });
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.lable_my_like));
        enableBackButton();
    }

    @Override
    public void initViews() {

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.smart_reflesh);
    }


    @Override
    public int getLayoutId2() {
        return R.layout.activity_common_reflesh_recycleview;
    }

}
