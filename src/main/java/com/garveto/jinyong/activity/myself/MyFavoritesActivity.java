/*
 * Lists favorites in a pull-to-refresh RecyclerView. initData connects the adapter to the
 * favorites list, sets an empty view, loads once, and reloads on each pull. Load-more is turned
 * off, so everything comes from a single request. A successful, non-empty response rebuilds the
 * list from the entries whose product has something to show, and then the adapter is notified.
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
import com.garveto.jinyong.adapter.MyFavoritesAdapter;
import com.garveto.jinyong.to.MyFavoriteListTo;
import com.garveto.jinyong.to.MyFavoriteTo;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRecordRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesActivity extends BaseActivity  {

    UserRecordRepository favoritesRepository;

    RecyclerView recyclerView;

    MyFavoritesAdapter adapter;

    /**
     * Created once in initData and passed to the adapter. It is cleared and refilled in place
     * rather than replaced.
     */
    List<MyFavoriteTo> favorites;

    SmartRefreshLayout refreshLayout;

    private void loadFavorites(){

        favoritesRepository.getFavorites(new ResultCallback<MyFavoriteListTo>() {
            @Override
            public void onSuccess(MyFavoriteListTo listTo) {
                // finishRefresh is called on both success and failure, so the refresh indicator
                // stops whatever the outcome.
                refreshLayout.finishRefresh();
                List<MyFavoriteTo> favs = listTo.favorites;
                // A null or empty response keeps the previous items. Only a non-empty response
                // clears the list and rebuilds it.
                if(favs!=null&& favs.size()>0){
                    favorites.clear();
                    for (int i = 0;i<favs.size();i++) {
                        // An item is kept only if product is non-null and at least one of its
                        // content fields is set. A comment counts only when its content is not
                        // blank. For example, a product whose only field is a comment with blank
                        // content is dropped.
                        if(favs.get(i).product!=null && (favs.get(i).product.book!=null || favs.get(i).product.root_comment!=null || (favs.get(i).product.comment!=null&&!StringUtils.isBlank(favs.get(i).product.comment.content)) || favs.get(i).product.event!=null || favs.get(i).product.comic!=null || favs.get(i).product.ebook!=null
                                || favs.get(i).product.post!=null || favs.get(i).product.cartoon!=null)){
                            favorites.add(favs.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        favoritesRepository = new UserRecordRepository(getApiClient(),getDisposables());
        favorites = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new MyFavoritesAdapter(context,R.layout.item_my_likes,favorites);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The empty-state layout is inflated here, its text is set, and it is handed to the
        // adapter through setEmptyView.
        View view = LayoutInflater.from(context).inflate(R.layout.recycleview_empty,null);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText("暂无数据");
        adapter.setEmptyView(view);
        // The first load starts before the refresh listener is attached. Its callbacks still call
        // finishRefresh on the layout.
        loadFavorites();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFavorites();
            }
        });

    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.lable_my_favorite));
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
