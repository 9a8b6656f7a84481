/*
 * Shows the chapters of one book in a list and opens a details screen for the chapter that is
 * tapped. The book comes from the "bookOrder" extra, DBHelper loads its chapters, and
 * BookChapterAdapter shows them. A tap forwards the tapped row's id as "bookId".
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.BookChapterAdapter;
import com.garveto.jinyong.dao.BookChapter;
import com.garveto.jinyong.helper.DBHelper;

import java.util.ArrayList;

public class BookChapterActivity extends BaseActivity {
    @ViewInject(R.id.book_list)
    private ListView book_list;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_book_chapter;
    }

    @Override
    public void setTitleBar() {
        setTitleText(R.string.title_book_chapter).showBackButton();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // A missing "bookOrder" extra falls back to 0, so DBHelper is still queried and the list
        // may simply be empty.
        int bookOrder = getIntent().getIntExtra("bookOrder", 0);
        ArrayList<BookChapter> bookChapters = DBHelper.getBookChapters(bookOrder);
        book_list.setAdapter(new BookChapterAdapter(this, bookChapters));

    }

    @OnItemClick(R.id.book_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BookDetailsActivity.class);
        // The long row id the adapter reports is narrowed to int and becomes the "bookId" that
        // BookDetailsActivity receives.
        intent.putExtra("bookId", (int) id);
        startActivity(intent);
    }
}
