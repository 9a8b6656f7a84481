/*
 * Shows the wallet screen: the balance in large bold type with a currency label, a short list of
 * recent transactions, a link to the full log shown only when there are entries, and a button to
 * the recharge center. WalletPresenter does the loading and this activity, as BalanceView,
 * receives the results. initData asks for the transaction log, and onResume asks for login info so
 * the balance is read again whenever the screen returns. Pull-to-refresh reloads only the
 * transaction log.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.impl.WalletPresenter;
import com.garveto.jinyong.adapter.TradingRecordAdapter;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.MyTransationLogTo;
import com.garveto.jinyong.to.RechargeLogListTo;
import com.garveto.jinyong.to.TransactionListLogTo;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import contract.BalanceContract;

public class MyBalanceActivity extends BaseMVPActivity<BalanceContract.BalanceView, BalanceContract.BalancePresenter> implements BalanceContract.BalanceView {
    /**
     * Holds the current transaction entries; it is cleared and refilled on each result and then
     * handed to the adapter.
     */
    List<TransactionLog> entities;
    TextView balanceText, goPayText;
    ImageView backButton;
    LinearLayout moreLayout;
    GridViewNoScroll gridView;
    SmartRefreshLayout refreshLayout;
    TradingRecordAdapter adapter;

    /**
     * Load-more is turned off because the screen shows a single batch. The spinner closes when the
     * log arrives in showTransactionLog or when the two-second timer fires, whichever comes first.
     */
    private void setupRefresh() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null)
                            refreshLayout.finishRefresh();
                    }
                }, 2000);
                getPresenter().loadTransactionLog();
            }
        });
    }

    /**
     * Builds the balance from HTML: the balance in big bold text followed by the small currency
     * string from R.string.lang_money. A balance of 120 shows as a large 120 followed by the small
     * label.
     */
    private void showBalance(LoginTo to) {
        balanceText.setText(Html.fromHtml("<strong><font>" +
                "<big>" + to.balance + "</big></font></strong>" +
                "<font ><small>" + context.getString(R.string.lang_money) + "</small></font>"));
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The more link stays hidden until a transaction log with at least one entry arrives.
        moreLayout.setVisibility(View.GONE);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMyTransactionLogs(context);
            }
        });
        goPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openRechargeCenter(context);
            }
        });
        // The list must exist before the first log request, since showTransactionLog clears and
        // fills it.
        entities = new ArrayList<>();
        adapter = new TradingRecordAdapter(this);
        gridView.setAdapter(adapter);
        getPresenter().loadTransactionLog();
        setupRefresh();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        balanceText = (TextView) findViewById(R.id.tv_balance);
        goPayText = (TextView) findViewById(R.id.go_pay);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        gridView = (GridViewNoScroll) findViewById(R.id.gridview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.my_balance_reflesh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading login info again here keeps the balance current after returning, for example
        // from the recharge center.
        getPresenter().loadLoginInfo();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_balance;
    }

    @Override
    protected BalanceContract.BalancePresenter createPresenter() {
        // Pairs this activity, acting as its own view, with WalletPresenter.
        return new WalletPresenter();
    }

    @Override
    protected BalanceContract.BalanceView createView() {
        return this;
    }

    @Override
    public void showTransactionList(TransactionListLogTo to) {
    }

    /**
     * Runs its body only while the refresh layout is bound. New entries replace the old ones. A
     * null or empty entity list hides the more link and leaves the adapter with an empty list.
     */
    @Override
    public void showTransactionLog(MyTransationLogTo to) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            entities.clear();
            if (to.entities != null && to.entities.size() > 0) {
                moreLayout.setVisibility(View.VISIBLE);
                entities.addAll(to.entities);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
            adapter.setRecords(entities);
            // The cached login may be null. In that case the balance keeps its last value until
            // showLoginInfo.
            if (MyApplication.currentLoginTo() != null) {
                showBalance(MyApplication.currentLoginTo());
            }
        }
    }

    @Override
    public void showLoginInfo(LoginTo to) {
        // Login info from the presenter updates the balance text directly.
        showBalance(to);
    }

    @Override
    public void showRechargeLogs(RechargeLogListTo to) {

    }
}
