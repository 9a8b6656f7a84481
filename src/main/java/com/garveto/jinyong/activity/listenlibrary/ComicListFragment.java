/*
 * Shows a paged list of comics with pull-to-refresh and load-more, opening a comic's detail page
 * when an item is tapped. The page counter is moved by the refresh listeners before each
 * loadComics call: refresh resets it to 1, load-more increments it. On success page 1 replaces the
 * list while later pages append, and an empty later page marks the end of data. The comics list is
 * the same object given to the adapter, so notifyDataSetChanged shows its changes. initViews must
 * create the repository and the list before setupRecyclerView and loadComics use them.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.ComicListAdapter;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.to.ComicListTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.StoreRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ComicListFragment extends BaseFragment {


    public static ComicListFragment newInstance() {
        return new ComicListFragment();
    }

    /**
     * 对应查询的是那一页
     */
    int page = 1;
    /**
     * 查询返回一页大小
     */
    int pageSize = 10;
    /**
     * Shared by reference with the adapter, and the item click reads it by position, so it must be
     * changed in place and never replaced.
     */
    public List<ComicEntity> comics;

    RecyclerView recyclerView;
    private ComicListAdapter adapter;
    private StoreRepository repository;
    SmartRefreshLayout refreshLayout;

    /**
     * 加载comic列表
     */
    private void loadComics() {
        repository.getComicList(page, pageSize, new ResultCallback<ComicListTo>() {
            @Override
            public void onSuccess(ComicListTo data) {
                // The list is cleared only once the first page succeeds, so a failed refresh
                // leaves the old items on screen.
                if (page == 1) {
                    comics.clear();
                    refreshLayout.finishRefresh();
                    if (null != data.comics && data.comics.size() > 0) {
                        comics.addAll(data.comics);
                    }
                } else {
                    refreshLayout.finishLoadMore();
                    // A later page that comes back null or empty stops further load-more requests.
                    if (null == data.comics || data.comics.size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    }
                    if (null != data.comics && data.comics.size() > 0) {
                        comics.addAll(data.comics);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                if (page == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                    // Rolls back the increment made in onLoadMore: if page 3 fails, page returns
                    // to 2 and the next load-more asks for page 3 again.
                    page--;
                }
            }
        });
    }

    private void setupRecyclerView() {

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new ComicListAdapter(R.layout.item_comic, activity, comics);

        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadComics();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The first-page failure branch does not touch page, so it stays at 1.
                page = 1;
                loadComics();
            }
        });

    }

    @Override
    public void bindViews(View convertView) {
        recyclerView = (RecyclerView)convertView.findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout)convertView.findViewById(R.id.smart_refresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comic_list;
    }

    @Override
    public void initViews(View convertView, Bundle savedInstanceState) {
        // Repository and list must exist before setupRecyclerView hands comics to the adapter and
        // before loadComics runs.
        repository = new StoreRepository(getApiClient(), getDisposables());
        comics = new ArrayList<>();

        setupRefresh();
        setupRecyclerView();

        loadComics();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes comics directly, which holds because the adapter was built on
                // this same list.
                Navigator.openComicDetail(activity, comics.get(position));
            }
        });
    }
}
