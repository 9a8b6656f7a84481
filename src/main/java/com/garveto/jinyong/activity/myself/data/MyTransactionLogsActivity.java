/*
 * Hosts purchase-record and recharge-record tabs on BaseTopTabActivity, with
 * MyRechargeLogsFragment as the second tab. Titles and fragments are added in matching order, so
 * each title labels the fragment at the same index.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class MyTransactionLogsActivity extends BaseTopTabActivity {
    @Override
    public void initData(Bundle savedInstanceState) {
        // The tab mode is fixed before the base class initialises its data.
        setTabMode(0);
        super.initData(savedInstanceState);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.lable_purchase_records));
        enableBackButton();
    }

    @Override
    public void initTabs() {
        titles.add(getString(R.string.purchase_history));
        titles.add(getString(R.string.rechange_history));

        fragments.add(MyPurchaseLogsFragment.newInstance());
        fragments.add(MyRechargeLogsFragment.newInstance());
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_transaction_logs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
