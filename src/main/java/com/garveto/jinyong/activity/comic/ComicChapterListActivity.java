/*
 * Shows two tabs for one comic: a chapter list built in list mode, so its batch controls are
 * hidden, and a bookmark list. initTabs reads the comic metadata from the launching intent. The
 * close text, the view with id view and the back key all finish the activity with a slide-out
 * animation that mirrors the slide-in from onCreate.
 */
package com.garveto.jinyong.activity.comic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.ComicMarkFragment;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class ComicChapterListActivity extends BaseTopTabActivity implements View.OnClickListener {
    String comicId;
    String cover;
    String title;
    String detail;
    ChapterFragment chapterFragment;

    RelativeLayout titleBar;
    TextView closeText;
    View closeView;

    /**
     * Finishes with no enter animation and the toc_slide_out exit animation.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.toc_slide_out);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Uses titleBar and closeText, so initViews must already have looked them up.
        super.initData(savedInstanceState);
        //隐藏标题栏
        this.titleBar.setVisibility(View.GONE);
        this.closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = findViewById(R.id.rl_title_bg);
        closeText = findViewById(R.id.list_mark_tv_close);
        closeView = findViewById(R.id.view);
        closeView.setOnClickListener(this);
    }

    @Override
    public void initTabs() {
        // Extras missing from the intent come back as null and are passed to the fragments
        // unchanged.
        comicId = getIntent().getStringExtra("comicId");
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        detail = getIntent().getStringExtra("detail");

        this.chapterFragment = ChapterFragment.newListInstance(comicId, title, cover, detail, true);
        ComicMarkFragment comicMarkFragment = ComicMarkFragment.newInstance(comicId);
        // Titles and fragments are added in matching order, so index 0 is the chapter list and
        // index 1 is the bookmarks.
        titles.add(getString(R.string.list));
        titles.add(getString(R.string.tips_bookmarks_list));
        fragments.add(chapterFragment);
        fragments.add(comicMarkFragment);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_comic_chapter_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view:
                closeActivity();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.toc_slide_in, 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the custom animation, and the event is still passed on to
        // super.onKeyDown afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
