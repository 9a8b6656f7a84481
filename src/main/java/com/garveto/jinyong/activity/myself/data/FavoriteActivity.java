/*
 * Lists favorite books and favorite events under two radio tabs that share one ListView, with one
 * adapter per kind filled from the local database. onResume posts one request per kind to the
 * application's thread handler. When update is called with an Observable, both adapters are
 * refilled from the database. The isEvent flag, set when the tab changes, decides whether a row
 * click opens event details with the stored event or book details with the id.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.BookDetailsActivity;
import com.garveto.jinyong.activity.underworld.UnderwordDetailsActivity;
import com.garveto.jinyong.adapter.BookFavoriteAdapter;
import com.garveto.jinyong.adapter.EventFavoriteAdapter;
import com.garveto.jinyong.dao.Favorite;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.HttpHelper;

import java.util.Observable;

public class FavoriteActivity extends BaseActivity {

    @ViewInject(R.id.section_menu)
    private RadioGroup section_menu;
    @ViewInject(R.id.favorite_listview)
    private ListView favorite_listview;
    private BookFavoriteAdapter bookFavoriteAdapter;
    private EventFavoriteAdapter eventFavoriteAdapter;
    /**
     * Tracks which adapter the list shows. It starts false to match the book tab checked in
     * initialize.
     */
    private boolean isEvent = false;

    @Override
    public void setTitleBar() {
        this.setTitleText(R.string.title_favorite).showBackButton(1);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Both adapters are built once, with the rows the database holds at this moment. Later
        // changes arrive only through update.
        bookFavoriteAdapter = new BookFavoriteAdapter(this, DBHelper.getBookFavorites());
        eventFavoriteAdapter = new EventFavoriteAdapter(this, DBHelper.getEventFavorites());
        // Checking the book tab goes through onCheckedChanged, which is what first puts an adapter
        // on the list.
        section_menu.check(R.id.btn_listen_library);
    }

    @OnRadioGroupCheckedChange(R.id.section_menu)
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Without a login the method returns before setting an adapter, so the list and isEvent
        // stay as they were.
        if (!MyApplication.checkLogin(this))
            return;
        switch (id) {
            case R.id.btn_listen_library:
                favorite_listview.setAdapter(bookFavoriteAdapter);
                isEvent = false;
                break;

            case R.id.btn_under_world:
                favorite_listview.setAdapter(eventFavoriteAdapter);
                isEvent = true;
                break;
        }
    }

    @OnItemClick(R.id.favorite_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items from either adapter are cast to Favorite. For events its id is looked up in the
        // database, and for books it is passed on as the book id.
        Favorite favorite = (Favorite) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        if (isEvent) {
            intent.setClass(this, UnderwordDetailsActivity.class);
            intent.putExtra("event", DBHelper.getEvent(favorite.id));
        } else {
            intent.setClass(this, BookDetailsActivity.class);
            intent.putExtra("bookId", favorite.id);
        }
        startActivity(intent);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Both tabs are refilled from the database, the one on screen and the hidden one.
        eventFavoriteAdapter.setDatas(DBHelper.getEventFavorites());
        bookFavoriteAdapter.setDatas(DBHelper.getBookFavorites());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests go through the application's shared handler. The object HttpHelper returns
        // for each list rides along as the message payload.
        Handler handler = MyApplication.threadHandler;
        // 8: book favorites, 9: event favorites
        handler.sendMessage(handler.obtainMessage(8, HttpHelper.bookfavorites()));
        handler.sendMessage(handler.obtainMessage(9, HttpHelper.eventfavorites()));
    }
}
