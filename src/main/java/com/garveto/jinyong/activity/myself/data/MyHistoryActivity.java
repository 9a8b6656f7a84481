/*
 * Hosts three history tabs, for listening, ebooks and comics, in a top-tab screen with a back
 * button.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.download.DownloadEBooksFragment;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class MyHistoryActivity extends BaseTopTabActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        // Tab mode is set before super.initData runs, so the base class already sees it during its
        // own initialization.
        setTabMode(0);
        super.initData(savedInstanceState);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.lable_play_history));
        enableBackButton();
    }

    @Override
    public void initTabs() {
        // Titles and fragments are added in the same order, so each tab's title shares its index
        // with its fragment.
        titles.add(getString(R.string.tab_Listen));
        titles.add(getString(R.string.ebook));
        titles.add(getString(R.string.comic));
        fragments.add(MyAudioHistoryFragment.newInstance());
        fragments.add(DownloadEBooksFragment.newInstance());
        fragments.add(MyComicHistoryFragment.newInstance());
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_transaction_logs;
    }

}
