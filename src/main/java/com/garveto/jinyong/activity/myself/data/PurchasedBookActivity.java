/*
 * Shows the books the account has bought. Each resume requests the purchased list again. A
 * successful response replaces the data and shows either the list or the empty view. Tapping a row
 * opens BookDetailsActivity for that book, passing its id and title.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.BookDetailsActivity;
import com.garveto.jinyong.adapter.PurchasedBookAdapter;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.PurchasedBookTo;
import com.garveto.jinyong.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchasedBookActivity extends BaseActivity {

    @ViewInject(R.id.purchased_listview)
    private PullToRefreshListView purchased_listview;
    private PurchasedBookAdapter adapter;
    /**
     * Starts as an empty list and is replaced by the list from each successful response.
     */
    List<BookSimpleEntity> purchased_books;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout rl_empty;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_purchased;
    }

    @Override
    public void setTitleBar() {
        setTitleText(getString(R.string.title_purchased), R.color.font_0)
                .showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        adapter = new PurchasedBookAdapter(this);
        purchased_books = new ArrayList<>();
        purchased_listview.setAdapter(adapter);
        // Pull gestures are turned off, so the list behaves like a plain list and loads only in
        // onResume.
        purchased_listview.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    @OnItemClick(R.id.purchased_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the parent's adapter so that the position matches any header
        // rows the pull-to-refresh list adds in front of the data.
        BookSimpleEntity bookSimpleEntity = (BookSimpleEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, BookDetailsActivity.class);
        // The id and title are passed under the extras keys "bookId" and "title".
        intent.putExtra("bookId", bookSimpleEntity.getId());
        intent.putExtra("title", bookSimpleEntity.getTitle());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the request is made on every resume, the list reloads after returning from book
        // details.
        HttpHelper.purchasedBook(getPurchasedBookCallBack());

    }

    private HttpHelper.Callback getPurchasedBookCallBack() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                GsonUtil gsonUtil = new GsonUtil();
                PurchasedBookTo purchasedBookTo = gsonUtil.parseJson(content, PurchasedBookTo.class);
                purchased_books = purchasedBookTo.getPurchased_books();
                // With no books, the empty view is shown and the adapter keeps whatever it held
                // before, hidden.
                if (purchased_books.size()>0) {
                    purchased_listview.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                    adapter.setBooks(purchased_books);
                } else {
                    purchased_listview.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
            }
        };

    }


}
