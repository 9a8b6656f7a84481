/*
 * Hosts a titled two-tab screen with a back button, whose tabs show MyPurchasedBookFragment and
 * MyPurchasedEBookFragment.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class MyPurchasedBookActivity extends BaseTopTabActivity
{

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_transaction_logs;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        setTabMode(0);
        super.initData(savedInstanceState);
    }

    @Override
    public void initListeners() {

        setTitleText(getString(R.string.lable_order_history));
        enableBackButton();
    }

    @Override
    public void initTabs() {
        // Titles and fragments are matched by index, so each title must be added in the same order
        // as its fragment.
        titles.add(getString(R.string.audio_book));
        titles.add(getString(R.string.ebook));
        fragments.add(MyPurchasedBookFragment.newInstance());
        fragments.add(MyPurchasedEBookFragment.newInstance());
    }
}
