/*
 * Shows purchase records fetched through a BalanceContract presenter, one page at a time, with
 * load-more only. initViews calls loadLogs, which builds the adapter and the logs list, asks for
 * the first page and registers the load-more listener. Each answer reaches showTransactionList,
 * which turns every TransactionLogTo into a TransactionLog row, appends it to logs and hands the
 * whole list to the adapter. The page and logs fields are the state shared between these steps.
 * The screen shows either the list or the empty layout, depending on whether logs holds any rows.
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
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.to.TransactionLogTo;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import contract.BalanceContract;

import java.util.ArrayList;
import java.util.List;

public class MyPurchaseLogsFragment extends BaseMVPFragment<BalanceContract.BalanceView, BalanceContract.BalancePresenter> implements BalanceContract.BalanceView {


    TextView emptyText;
    RelativeLayout emptyLayout;
    ListView listView;
    SmartRefreshLayout refreshLayout;
    private TradingRecordAdapter adapter;

    /**
     * Next page to request; loadLogs and the load-more listener both read it, and
     * showTransactionList advances it.
     */
    int page=1;
    int pageSize=10;
    /**
     * Every row received so far; it only grows, because nothing here clears it.
     */
    List<TransactionLog> logs;

    public static MyPurchaseLogsFragment newInstance() {
        return new MyPurchaseLogsFragment();
    }

    @Override
    public void bindViews(View view) {

        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyLayout =  (RelativeLayout)view.findViewById(R.id.rl_empty);
        listView = (ListView) view.findViewById(R.id.listview);
        refreshLayout=view.findViewById(R.id.reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listview_empty;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
       loadLogs();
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
    public void showLoginInfo(LoginTo t) {

    }

    @Override
    public void showRechargeLogs(RechargeLogListTo t) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showTransactionList(TransactionListLogTo t) {

        // Skips the whole update when refreshLayout is null.
        if (refreshLayout!=null) {
            refreshLayout.finishLoadMore();

            if (t != null && t.getPurchases() != null && t.getPurchases().size() > 0) {


                // Each purchase becomes one PURCHASE row with a title, an amount and a transaction
                // time.
                for (TransactionLogTo log : t.getPurchases()) {
                    TransactionLog item = new TransactionLog();
                    // The title checks the product parts in turn, and each non-null part overrides
                    // the earlier ones, so chapter beats subscription, package, section, ebook and
                    // book. For example, a product with both a section and a chapter gets the
                    // chapter title, and one with none of these parts gets an empty string.
                    String title = log.getProduct().getBook()!=null?log.getProduct().getBook().title:"";
                    title = log.getProduct().getEbook()!=null?log.getProduct().getEbook().title:title;
                    title = log.getProduct().getSection()!=null? log.getProduct().getSection().getTitle():title;
                    title = log.getProduct().getPackageX()!=null? log.getProduct().getPackageX().getTitle():title;
                    title = log.getProduct().getSubscription()!=null? log.getProduct().getSubscription().getTitle():title;
                    title = log.getProduct().getChapter()!=null? log.getProduct().getChapter().title:title;
                    item.title=title;
                    item.amount= log.getAmount();
                    item.time= log.getTransaction_time();
                    item.type = TransactionLog.LogType.PURCHASE;
                    logs.add(item);
                }
            }

            // Tests the accumulated total, as MyRechargeLogsFragment does, so an empty first
            // answer shows the empty layout.
            if (logs.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // The adapter is given the whole accumulated list each time, not just the new
                // page.
                adapter.setRecords(logs);

                // Advances whenever rows are shown, as in MyRechargeLogsFragment.
                page++;
            }
            else
            {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showTransactionLog(MyTransationLogTo myTransationLogTo) {

    }

    public void loadLogs() {
        emptyText.setText("没有记录");

        // The adapter and logs are created only here, so showTransactionList needs loadLogs to
        // have run first.
        adapter = new TradingRecordAdapter(activity);
        logs = new ArrayList();
        listView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(true);

        // Only load-more is offered; with no pull-to-refresh, page never goes back to 1.
        refreshLayout.setEnableRefresh(false);

        // First request, with page 1; its answer arrives in showTransactionList.
        getPresenter().loadTransactionList(page,pageSize);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Clear any refresh indicator after a short delay
                MyPurchaseLogsFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                       if(MyPurchaseLogsFragment.this.refreshLayout!=null)
                           MyPurchaseLogsFragment.this.refreshLayout.finishRefresh();

                    }
                }, 2000);

                // Asks for the page that showTransactionList last advanced to.
                getPresenter().loadTransactionList(page,pageSize);
            }
        });



    }

}
