/*
 * Shows a paged list of cartoons in a ListView inside a SmartRefreshLayout, and a tap on a row
 * opens the video player with that item's id. initViews creates the repository and the list, wires
 * refresh and load-more, builds the adapter and then requests page 1. The page field holds the
 * next page to request, and only a success whose requested page still equals it changes the list.
 * Pull-to-refresh resets page to 1 and refetches; load-more requests whatever page currently
 * holds.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.VideoAdapter;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.to.CartoonsTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.StoreRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseFragment {

    /**
     * loadCartoons fills this list, clearing it for page 1 and appending for later pages, and then
     * calls notifyDataSetChanged. Item clicks index into it by row position.
     */
    public List<CartoonsEntity> cartoons;

    private VideoAdapter adapter;
    private StoreRepository cartoonRepository;
    ListView listView;
    SmartRefreshLayout refreshLayout;

    /**
     * The next page to request. It starts at 1 and rises by one after each accepted response.
     */
    private int page = 1;
    private int pageSize = 10;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    public void bindViews(View v) {
        listView = (ListView) v.findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.smart_refresh);
    }


    @Override
    public void initViews(View v, Bundle savedInstanceState) {

        cartoonRepository = new StoreRepository(getApiClient(), getDisposables());
        cartoons = new ArrayList<>();

        // The adapter is set up before the first load so that notifyDataSetChanged in the response
        // callback has an adapter to act on.
        initRefreshListeners();
        initAdapter();

        loadCartoons(page, pageSize);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cartoons != null) {
                    String cartoonId = cartoons.get(position).id;
                    Navigator.openVideoPlay(activity, cartoonId);
                }
            }
        });

    }

    private void initAdapter(){
        adapter = new VideoAdapter(activity);
        listView.setAdapter(adapter);
        adapter.setVideos(cartoons);
    }

    private void initRefreshListeners() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner stops after a fixed 1000 ms, whether or not the request has
                // answered.
                VideoListFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoListFragment.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
                //更新数据
                page = 1;
                // With page reset to 1, the answer clears the list. Any load-more still pending
                // for a higher page will then fail the page check in onSuccess and be dropped.
                loadCartoons(page, pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last accepted one. For example, after pages 1 and 2
                // have succeeded, page is 3.
                loadCartoons(page, pageSize);
            }
        });
    }

    private void loadCartoons(int page, int pageSize) {
        final int requestedPage = page;
        cartoonRepository.getCartoons(page, pageSize, new ResultCallback<CartoonsTo>() {
            @Override
            public void onSuccess(CartoonsTo cartoonsTo) {

                // This uses the page that was requested. An answer for a page that is no longer
                // the next one (a refresh reset it meanwhile) is dropped.
                if (requestedPage != VideoListFragment.this.page) {
                    // A dropped answer for a later page still stops the load-more footer, so it
                    // does not stay spinning.
                    if (requestedPage > 1) {
                        refreshLayout.finishLoadMore();
                    }
                    return;
                }
                // A page-1 answer replaces the content instead of appending to it.
                if (requestedPage == 1) {
                    cartoons.clear();
                }

                if (requestedPage > 1) {
                    refreshLayout.finishLoadMore();
                    if (cartoonsTo.cartoons == null || cartoonsTo.cartoons.size() == 0) {
                        // An empty later page marks the end of the data, so the footer stops
                        // offering load-more.
                        refreshLayout.setNoMoreData(true);
                    }
                }

                if (cartoonsTo != null && cartoonsTo.cartoons != null) {
                    cartoons.addAll(cartoonsTo.cartoons);
                }

                adapter.notifyDataSetChanged();
                // Trace: page starts at 1; the first success makes it 2, a load-more for 2 that
                // succeeds makes it 3. An empty later page still advances it.
                VideoListFragment.this.page = VideoListFragment.this.page + 1;
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                // page is not advanced on failure, so the next load-more retries the same page. A
                // page-1 failure leaves the refresh spinner to the 1000 ms timer.
                if (requestedPage > 1) {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
