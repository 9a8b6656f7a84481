/*
 * Hosts the bookmark screen as three top tabs (audio, ebook and comic), each backed by its own
 * fragment, and sets the screen title and back button.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class MyBookmarkActivity extends BaseTopTabActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        // The tab mode is set before super.initData, so it is already in place when the base
        // class's initData runs.
        setTabMode(0);
        super.initData(savedInstanceState);

    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_mybookmark));
        enableBackButton();
    }

    @Override
    public void initTabs() {
        // titles and fragments are filled in the same order, so the title at each index names the
        // fragment at that index.
        titles.add(getString(R.string.tab_Listen));
        titles.add(getString(R.string.ebook));
        titles.add(getString(R.string.comic));


        fragments.add(MyAudioBookmarkFragment.newInstance());
        fragments.add(MyEbookBookmarkCategoryFragment.newInstance());
        fragments.add(MyComicMarkFragment.newInstance());
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_transaction_logs;
    }
}
