/*
 * Shows the user's audio listening history in pages of ten, with pull-to-refresh, load-more, an
 * empty-state view, and row deletion reported back by the adapter. setUpViews creates the list,
 * the adapter and the repository, attaches listeners built by the two factory methods, and loads
 * page 1. The page field holds the next page to request. Refresh sets it to 1 and each accepted
 * response advances it, and each callback compares it with the page it asked for so that a stale
 * result is dropped. Deletion goes through onDeleted, which asks the repository to remove the
 * record by book id.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.HistoryAdapter;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.to.HistoryTo;
import com.garveto.jinyong.to.MyHistoryListTo;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRecordRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/*
 * Fragment for 历史.
 * */

public class MyAudioHistoryFragment extends BaseFragment implements HistoryAdapter.OnHistoryDeleteListener {
    /**
     * Backing list shared with the adapter through setHistories. It is updated in place rather
     * than replaced.
     */
    private List<HistoryTo> histories;
    ListView listView;
    SmartRefreshLayout refreshLayout;

    RelativeLayout emptyView;

    private MyHistoryListTo historyList;
    private HistoryAdapter adapter;
    UserRecordRepository repository;

    /**
     * Next page to request, starting at 1, and the fixed page size.
     */
    private int page = 1, pageSize = 10;

    /**
     * The page parameter shadows the field, which may have moved since the request. Example: page
     * 3 is loading when a refresh resets the field to 1, so 3 != 1 and the result only closes the
     * load-more indicator before being discarded.
     */
    private void loadHistory(int page, int pageSize) {
        repository.getHistory(page, pageSize, new ResultCallback<MyHistoryListTo>() {
            @Override
            public void onSuccess(MyHistoryListTo to) {
                List<HistoryTo> loadHistories = to.getHistories();
                // A response for a page that is no longer the next one (a refresh reset it
                // meanwhile) is dropped.
                if (page != MyAudioHistoryFragment.this.page) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Page 1 clears the earlier rows. Pages above 1 end the load-more indicator, and a
                // null or empty one marks the end of data.
                if (MyAudioHistoryFragment.this.page == 1) {
                    histories.clear();
                }
                if (MyAudioHistoryFragment.this.page > 1) {
                    refreshLayout.finishLoadMore();
                    if (loadHistories == null || loadHistories.size() == 0)
                        refreshLayout.setNoMoreData(true);
                }
                if (loadHistories != null) {
                    histories.addAll(loadHistories);
                }
                // Exactly one of the empty view and the refresh layout is visible, chosen by
                // whether the merged list is empty.
                if (histories.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // The counter advances after the merge, so an empty last page still moves it
                // forward.
                MyAudioHistoryFragment.this.page++;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable ex, Boolean isNetworkError) {
                // A failed refresh is left to its one-second timer; only load-more failures are
                // reported.
                if (MyAudioHistoryFragment.this.page > 1) {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Refresh restarts at page 1. Page-1 responses do not end the spinner here, so only this
     * one-second timer closes it.
     */
    private OnRefreshListener createRefreshListener() {
        return new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MyAudioHistoryFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        MyAudioHistoryFragment.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
                page = 1;
                loadHistory(page, pageSize);
            }
        };
    }

    /**
     * Load-more asks for the page the field currently holds.
     */
    private OnLoadMoreListener createLoadMoreListener() {
        return new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadHistory(page, pageSize);
            }
        };
    }

    public static MyAudioHistoryFragment newInstance() {
        return new MyAudioHistoryFragment();
    }

    @Override
    public void bindViews(View view) {
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty);
        listView = view.findViewById(R.id.hostory_listview);
        refreshLayout = view.findViewById(R.id.history_reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_history;
    }

    @Override
    public void initViews(View view, Bundle bundle) {
        setUpViews();
    }

    /**
     * The adapter calls this with the id of the book whose row the user deleted. On success a
     * toast is shown and the adapter is told to redraw, and a failure shows nothing.
     */
    @Override
    public void onDeleted(String bookId) {
        repository.removeRecord(bookId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                ToastUtils.showToast(activity, "删除成功");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable ex, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Must run after bindViews, since it configures the bound views. The adapter listener is
     * registered before the first load, so deletions can be reported from the first rows shown.
     */
    public void setUpViews() {
        histories = new ArrayList<>();
        repository=new UserRecordRepository(getApiClient(), getDisposables());
        adapter = new HistoryAdapter(activity);
        adapter.setHistories(histories);
        listView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(createRefreshListener());
        refreshLayout.setOnLoadMoreListener(createLoadMoreListener());
        adapter.setListener(MyAudioHistoryFragment.this);
        loadHistory(page, pageSize);
    }
}
