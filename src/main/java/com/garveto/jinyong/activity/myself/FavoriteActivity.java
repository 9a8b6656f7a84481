/*
 * Shows the signed-in user's favorite books and favorite events in one list, switched by a radio
 * group. Tapping an entry opens the matching details screen. Both adapters start with data from
 * DBHelper; onResume sends two requests to the shared thread handler, and update reloads both
 * lists from the database. isEvent records which tab is attached so the click handler knows how to
 * read the Favorite.
 */
package com.garveto.jinyong.activity.myself;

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

/**
 * 收藏
 */
public class FavoriteActivity extends BaseActivity {

	@ViewInject(R.id.favorite_listview)
	private ListView favorite_listview;
	
	@ViewInject(R.id.section_menu)
	private RadioGroup section_menu;
	
	private BookFavoriteAdapter bookFavoriteAdapter;
	private EventFavoriteAdapter eventFavoriteAdapter;
	/**
	 * Must match the attached adapter: true only while eventFavoriteAdapter is set on the list.
	 */
	private boolean isEvent = false;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_favorite;
	}
	
	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_favorite)
		.showBackButton();
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		
		bookFavoriteAdapter = new BookFavoriteAdapter(this, DBHelper.getBookFavorites());
		eventFavoriteAdapter = new EventFavoriteAdapter(this, DBHelper.getEventFavorites());
		
		// Checking the book tab attaches its adapter through onCheckedChanged, which is also where
		// the login check happens.
		section_menu.check(R.id.btn_listen_library);
	}
	
	
	@OnRadioGroupCheckedChange(R.id.section_menu)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// If checkLogin fails, no adapter is set and isEvent keeps its old value, so the list
		// stays as it was.
		if(application.checkLogin(this)){
			switch (checkedId) {
				case R.id.btn_listen_library: 
					favorite_listview.setAdapter(bookFavoriteAdapter);
					isEvent =false;
					break;
					
				case R.id.btn_under_world:
					favorite_listview.setAdapter(eventFavoriteAdapter);
					isEvent =true;
					break;
			default:
				break;
			}
		}
	}
	
	@OnItemClick(R.id.favorite_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// The position indexes the attached adapter directly. favorite.id is a book id or an event
		// id depending on isEvent.
		Favorite favorite = (Favorite) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		
		if (isEvent) {
			intent.setClass(this, UnderwordDetailsActivity.class);
			// The event screen gets the event object loaded from the database by id, while the
			// book screen gets only the id.
			intent.putExtra("event",DBHelper.getEvent(favorite.id));
		}else {
			intent.setClass(this,BookDetailsActivity.class);
			intent.putExtra("bookId",favorite.id);
		}

		startActivity(intent);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		
		// Both adapters are reloaded, so the tab not on screen shows fresh favorites when selected.
		eventFavoriteAdapter.setDatas(DBHelper.getEventFavorites());
		bookFavoriteAdapter.setDatas(DBHelper.getBookFavorites());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Handler threadHandler = MyApplication.threadHandler;
		// Messages 8 and 9 carry the book and event favorites requests as obj, with no args.
		threadHandler.sendMessage(threadHandler.obtainMessage(8,HttpHelper.bookfavorites()));
		threadHandler.sendMessage(threadHandler.obtainMessage(9,HttpHelper.eventfavorites()));
	}
}
