/*
 * Lists recharge records page by page as the BalanceView of a WalletPresenter; only the
 * recharge-log callback does work, and the other view callbacks are empty. setupList requests the
 * first page, and each pull-up requests the current page number. showRechargeLogs converts each
 * RechargeLogEntity into a TransactionLog, appends it to one accumulated list and hands that whole
 * list to TradingRecordAdapter. The empty layout replaces the list while nothing has accumulated.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.impl.WalletPresenter;
import com.garveto.jinyong.adapter.TradingRecordAdapter;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RechargeLogEntity;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import contract.BalanceContract;

public class MyRechargeLogsFragment extends BaseMVPFragment<BalanceContract.BalanceView, BalanceContract.BalancePresenter> implements BalanceContract.BalanceView {

    TextView emptyText;
    RelativeLayout emptyLayout;
    ListView listView;
    SmartRefreshLayout refreshLayout;

    private TradingRecordAdapter adapter;
    /**
     * Only appended to in this class, so it grows with every page that returns records.
     */
    List<TransactionLog> logs;
    /**
     * Pages start at 1. The page number advances in showRechargeLogs only when the accumulated list
     * is non-empty.
     */
    int page = 1;
    int pageSize = 10;

    public static MyRechargeLogsFragment newInstance() {
        MyRechargeLogsFragment fragment = new MyRechargeLogsFragment();

        return fragment;
    }

    @Override
    public void bindViews(View view) {
        emptyText = view.findViewById(R.id.tv_empty);
        emptyLayout = view.findViewById(R.id.rl_empty);
        listView = view.findViewById(R.id.listview);
        refreshLayout = view.findViewById(R.id.reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listview_empty;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        setupList();
    }

    @Override
    protected BalanceContract.BalancePresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected BalanceContract.BalanceView createView() {
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoginInfo(LoginTo loginTo) {

    }

    /**
     * Runs once from initViews. The list and adapter are created before the first request, so
     * showRechargeLogs always has a list to append to and an adapter to fill.
     */
    public void setupList() {
        emptyText.setText("没有记录");
        adapter = new TradingRecordAdapter(activity);
        logs = new ArrayList<>();
        listView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        // Pull-down refresh is off; the list only grows by loading more at the bottom.
        refreshLayout.setEnableRefresh(false);
        getPresenter().loadRechargeLogs(page, pageSize);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // stop the loading indicator even when no response arrives
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) refreshLayout.finishLoadMore();
                    }
                }, 2000);
                // Requests whatever page showRechargeLogs last advanced to. If the previous
                // response added nothing and the list was still empty, the same page is asked for
                // again.
                getPresenter().loadRechargeLogs(page, pageSize);
            }
        });
    }

    @Override
    public void showTransactionList(TransactionListLogTo list) {

    }

    @Override
    public void showTransactionLog(MyTransationLogTo logs) {

    }

    @Override
    public void showRechargeLogs(RechargeLogListTo list) {
        // Returns without touching any view when the refresh layout is not set.
        if (refreshLayout == null) return;

        // Stops the load-more indicator as soon as a response arrives, ahead of the 2-second
        // fallback.
        refreshLayout.finishLoadMore();

        // A null response, null records or an empty page adds nothing, but the branch below still
        // sets visibility from what has accumulated.
        if (list != null && list.getRecharges() != null && list.getRecharges().size() > 0) {
            for (RechargeLogEntity entity : list.getRecharges()) {
                TransactionLog log = new TransactionLog();
                log.channel = entity.getChannel();
                log.title = entity.getProduct_title();
                log.amount = entity.getAmount();
                log.time = entity.getRecharge_time();
                // Marks each entry as a recharge within the shared TransactionLog type.
                log.type = TransactionLog.LogType.RECHARGE;
                logs.add(log);
            }
        }

        if (logs.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Passes the whole accumulated list each time, not only the new page. Example: after
            // pages 1 and 2 each return 10 records, page is 3 and the adapter holds all 20.
            adapter.setRecords(logs);
            page++;
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
