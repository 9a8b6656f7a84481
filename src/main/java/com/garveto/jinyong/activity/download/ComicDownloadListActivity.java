/*
 * Hosts a ChapterFragment in download mode for a single comic, building it from the intent's
 * extras and showing the comic title in the title bar.
 */
package com.garveto.jinyong.activity.download;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.ChapterFragment;
import com.garveto.jinyong.v3.base.BaseActivity;

public class ComicDownloadListActivity extends BaseActivity {
    String comicId;
    String title;
    String cover;
    String detail;
    String last;
    ChapterFragment chapterFragment;
    @Override
    public void initData(Bundle savedInstanceState) {
        comicId = getIntent().getStringExtra("comicId");
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        detail = getIntent().getStringExtra("detail");
        last = getIntent().getStringExtra("last");
        // Only comicId, title, cover and detail are passed to ChapterFragment.
        chapterFragment = ChapterFragment.newDownloadInstance(comicId,title,cover,detail,true);
        // The fragment goes into the R.id.content container of
        // activity_book_download_section_list, the same layout BookDownLoadListActivity uses.
        replaceFragment(chapterFragment,R.id.content);
    }

    @Override
    public void initListeners() {
        // title comes from the intent extra and is null if the launching intent did not supply
        // one.
        setTitleText(title);
        enableBackButton();

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_book_download_section_list;
    }
}
