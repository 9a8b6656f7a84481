/*
 * Builds the downloads screen as four top tabs (audio books, e-books, music and comics). Titles
 * and fragments are added in the same order, so each title sits over its own fragment, and the tab
 * mode is set before the base initData runs.
 */
package com.garveto.jinyong.activity.download;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class MyDownloadsActivity extends BaseTopTabActivity {
    @Override
    public void initData(Bundle savedInstanceState) {
        setTabMode(0);
        super.initData(savedInstanceState);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.my_download));
        enableBackButton();
    }

    @Override
    public void initTabs() {
        titles.add(getString(R.string.audio_book));
        titles.add(getString(R.string.ebook));
        titles.add(getString(R.string.music));
        titles.add(getString(R.string.comic));

        // DownloadBooksFragment serves two tabs: the false flag is used for audio books and true
        // for music.
        fragments.add(DownloadBooksFragment.newInstance(false));
        fragments.add(DownloadEBooksFragment.newInstance());
        fragments.add(DownloadBooksFragment.newInstance(true));
        fragments.add(DownloadComicsFragment.newInstance());
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_transaction_logs;
    }
}
