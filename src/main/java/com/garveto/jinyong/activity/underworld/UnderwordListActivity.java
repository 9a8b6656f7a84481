/*
 * Shows a pull-to-refresh list of events and opens an event's detail screen when one is tapped.
 * initData builds the repository from the base class's API client and disposables, wires the
 * refresh and the adapter, and starts the first load. Each load replaces the adapter's events on
 * success and closes the refresh spinner whether it succeeds or fails.
 */
package com.garveto.jinyong.activity.underworld;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.EventAdapter;
import com.garveto.jinyong.to.EventListTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EventRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class UnderwordListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView eventListView;
    SmartRefreshLayout refreshLayout;

    /**
     * Built in initData from getApiClient and getDisposables, so it must exist before loadEvents
     * runs.
     */
    EventRepository eventRepository;

    /**
     * Holds the last successful response and stays null until the first load succeeds. Taps read
     * their events from it.
     */
    private EventListTo eventListData;
    private EventAdapter eventAdapter;

    private void loadEvents() {
        eventRepository.getEventList(new ResultCallback<EventListTo>() {
            @Override
            public void onSuccess(EventListTo data) {
                eventListData = data;
                eventAdapter.setEvents(eventListData.getEvents());
                eventAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(Throwable cause, Boolean isNoNetwork) {
                refreshLayout.finishRefresh();
            }
        });
    }

    private void setupRefresh() {
        eventListView.setFocusableInTouchMode(true);

        // Load-more is turned off, so only pull-down can trigger a reload.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadEvents();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        eventRepository = new EventRepository(getApiClient(), getDisposables());

        setupRefresh();

        eventAdapter = new EventAdapter(this);

        eventListView.setAdapter(eventAdapter);
        eventListView.setOnItemClickListener(this);

        loadEvents();

    }

    @Override
    public void initListeners() {
        setTitleText("金迷分享");
        enableBackButton();
    }

    @Override
    public void initViews() {
        eventListView = findViewById(R.id.ptrlv_events);
        refreshLayout = findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_underword;
    }

    /**
     * Position indexes the same events list handed to the adapter, and the detail screen gets that
     * event's id and title.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long i) {
        Navigator.openUnderwordDetails(context, eventListData.getEvents().get(position).id, eventListData.getEvents().get(position).title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
