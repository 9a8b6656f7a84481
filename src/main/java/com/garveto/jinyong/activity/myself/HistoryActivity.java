/*
 * Lists the books the user has listened to, read from DBHelper, in a swipe-removable list, and
 * opens a book's details screen on tap. Each onResume sends a progress request to the shared
 * thread handler, and update reloads the list from the database.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.BookDetailsActivity;
import com.garveto.jinyong.adapter.HistoryAdapter;
import com.garveto.jinyong.dao.History;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.widget.ScrollBackListView;

import java.util.Observable;

/**
 * 历史
 */
public class HistoryActivity extends BaseActivity {

	private HistoryAdapter adapter;
	@ViewInject(R.id.hostory_listview)
	private ScrollBackListView hostory_listview;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_history;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_hostory).showBackButton();
	}

	@Override
	public void initialize(Bundle savedInstanceState) {

		adapter = new HistoryAdapter(this, DBHelper.getHistories());
		hostory_listview.setAdapter(adapter);
		// Swipe removals are handled by the adapter's own listener.
		hostory_listview.setRemoveListener(adapter.getRemoveListener());
	}
	
	@OnItemClick(R.id.hostory_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter directly, with no offset.
		History bookProgresses = (History) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(this, BookDetailsActivity.class);
		intent.putExtra("bookId", bookProgresses.bookId);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Handler threadHandler = MyApplication.threadHandler;
		// Message what 10 carries the book progress request as obj, with no args.
		threadHandler.sendMessage(threadHandler.obtainMessage(10,HttpHelper.bookprogress()));
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// The list is reread from the database rather than taken from the data argument.
		adapter.setDatas(DBHelper.getHistories());
	}
}
