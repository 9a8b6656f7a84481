/*
 * Hosts a ComicMarkFragment for the comic id passed in the "comicId" extra. The fragment is placed
 * into the R.id.content container, under a fixed title with a back button.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.ComicMarkFragment;
import com.garveto.jinyong.v3.base.BaseActivity;

public class MyComicMarkByIdActivity extends BaseActivity {

    String comicId;

    ComicMarkFragment markFragment;
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // If the extra is absent, comicId is null and is passed to the fragment unchanged.
        comicId = getIntent().getStringExtra("comicId");
        markFragment = ComicMarkFragment.newInstance(comicId);
        replaceFragment(markFragment,R.id.content);
    }

    @Override
    public void initListeners() {
        enableBackButton();
        setTitleText("书签");
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_comic_mark_by_id;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
