/*
 * Lists downloaded books in a swipe-removable list and opens the per-book downloaded-sections
 * screen for the tapped row. The adapter is created empty and is filled only in onResume, which
 * reloads from DBHelper every time the screen resumes.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.DownloadAdpager;
import com.garveto.jinyong.activity.download.Download2;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.widget.ScrollBackListView;

/**
 * 下載
 */
public class DownloadActivity extends BaseActivity {

	private DownloadAdpager adapter;
	
	@ViewInject(R.id.download_listview)
	private ScrollBackListView download_listview;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_download;
	}
	
	@Override
	public void initialize(Bundle savedInstanceState) {
		
		adapter = new DownloadAdpager(this);
		
		download_listview.setAdapter(adapter);
		download_listview.setRemoveListener(adapter.getRemoveListener());
		
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_download)
			.showBackButton();
	}
	
	
	@OnItemClick(R.id.download_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Unlike the contents screen, the position indexes the adapter directly with no offset.
		Download2 download = (Download2)parent.getAdapter().getItem(position);
		
		Intent intent = new Intent(this,DownloadDetailsActivity.class);
		// Only the book id is passed; the details screen rebuilds its sections from the database.
		intent.putExtra("bookId", download.bookId);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		adapter.setDatas(DBHelper.getDownloads());
	}

}
