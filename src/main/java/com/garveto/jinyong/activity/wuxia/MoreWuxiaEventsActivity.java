/*
 * Shows the list of events from ForumRepository.getEventList in a RecyclerView under a
 * pull-to-refresh layout. initViews looks up both views, and initData relies on them being found:
 * it builds the repository, the backing list and its adapter, starts the first load and makes each
 * pull repeat it. Every load stops the refresh indicator, refills the list in place when the
 * response has events and tells the adapter to redraw.
 */
package com.garveto.jinyong.activity.wuxia;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.WuxiaEventAdapter;
import com.garveto.jinyong.entity.WuxiaEventEntity;
import com.garveto.jinyong.to.WuxiaEventListTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MoreWuxiaEventsActivity extends BaseActivity {

    ForumRepository repository;
    /**
     * Handed to the adapter once in initData; loads only clear and refill it, never reassign it.
     */
    List<WuxiaEventEntity> events;
    WuxiaEventAdapter adapter;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    @Override
    public void initData(Bundle saveInstanceState) {
        repository = new ForumRepository(getApiClient(),getDisposables());

        events = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new WuxiaEventAdapter(context,R.layout.item_wuxia_event,events);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadEvents();

        // Load-more is off, so the list comes from one request and pulling down is the only way to
        // reload.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadEvents();
            }
        });

    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.jinmi_events));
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


    private void loadEvents(){
        repository.getEventList(new ResultCallback<WuxiaEventListTo>() {
            @Override
            public void onSuccess(WuxiaEventListTo response) {
                refreshLayout.finishRefresh();
                // A null or empty event list keeps what is already shown: a refresh returning zero
                // events leaves the previous items in place, and notifyDataSetChanged still runs.
                if(response.events!=null&&response.events.size()>0){
                    events.clear();
                    events.addAll(response.events);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                // Failure only stops the indicator; the current items stay and nothing is shown.
                refreshLayout.finishRefresh();
            }
        });
    }
}
