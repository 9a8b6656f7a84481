package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.BookMarkFragment;
import com.garveto.jinyong.v3.base.BaseActivity;

/**
 * The audio bookmarks of one book ("bookId"), under its title ("bookTitle"): the book's
 * BookMarkFragment, where a bookmark plays from its place and can be deleted.
 */
public class BookMarkSectionActivity extends BaseActivity {

    @Override
    public int getLayoutId2() {
        return R.layout.activity_bookmark_section;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            replaceFragment(BookMarkFragment.newInstance(getIntent().getStringExtra("bookId")), R.id.fl_container);
        }
    }

    @Override
    public void initListeners() {
        setTitleText(getIntent().getStringExtra("bookTitle"));
        enableBackButton();
    }
}
