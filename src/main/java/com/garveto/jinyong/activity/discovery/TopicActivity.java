/*
 * Shows the contents of one topic, identified by the "id" and "title" intent extras. initData
 * wires the list, its click handler and pull-to-refresh, then loads once. Each load, first or
 * pulled, asks the event repository for the topic. On success it stores the returned contents and
 * passes that same list to the adapter. The click handler reads from the stored list, so the
 * positions it receives line up with the adapter's rows.
 */
package com.garveto.jinyong.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.to.BookSimpleBundleEntity;
import com.garveto.jinyong.to.TopicContentsTo;
import com.garveto.jinyong.to.TopicTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.EventRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class TopicActivity extends BaseActivity {
	ListView topicList;
	private TopicAdapter adapter;
	SmartRefreshLayout refreshLayout;
	EventRepository repository;

	/**
	 * Same list instance the adapter holds; it is replaced on every successful load and stays null
	 * until the first one.
	 */
	private List<TopicContentsTo> contents;

	private String topicId;
	private String topicTitle;

	@Override
	public void initViews() {
		topicList = (ListView) findViewById(R.id.ptrelv_my_editors_picks);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_reflesh);
	}

	@Override
	public void initListeners() {
		Intent intent = getIntent();
		// The title is read here and the id in initData; both come from the launching intent.
		topicTitle = intent.getStringExtra("title");
		setTitleText(topicTitle);
		enableBackButton();
	}

	/****
	 * 对应item的点击处理事件
	 */
	private AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each product kind is checked on its own, and every non-null kind triggers its
				// own navigation call.
				BooksBaseEntity book = contents.get(position).getProduct().getBook();
				BookSimpleBundleEntity bundle = contents.get(position).getProduct().getBundle();

				EBookSimpleEntity ebook = contents.get(position).getProduct().getEbook();

				if (book != null) {
					Navigator.openBookDetails(context, book.title, book.id);
				}
				if (bundle != null) {
					Navigator.openBundle(context, bundle.id, bundle.getTitle());

				}

				if (ebook != null) {
					Navigator.openEbookDetail(TopicActivity.this, ebook.id, ebook.getTitle());
				}
			}
		};
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		repository = new EventRepository(getApiClient(), getDisposables());
		Intent intent = getIntent();
		topicId = intent.getStringExtra("id");
		adapter = new TopicAdapter(this);
		// Load-more is off, but pull-to-refresh stays on and reloads the whole topic.
		refreshLayout.setEnableLoadMore(false);
		topicList.setAdapter(adapter);
		topicList.setOnItemClickListener(createItemClickListener());
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {

				loadTopic();
			}

		});
		loadTopic();

	}

	private void loadTopic() {

		// Without an id nothing is requested, and the list keeps zero rows.
		if (topicId != null) {
			repository.getTopic(topicId, new ResultCallback<TopicTo>() {

				@Override
				public void onSuccess(TopicTo response) {
					// The indicator is finished on both outcomes so that a pull never leaves it
					// spinning.
					refreshLayout.finishRefresh();
					contents = response.getTopic_contents();
					adapter.setContents(contents);
				}

				@Override
				public void onFailure(Throwable e, Boolean isNetworkError) {
					refreshLayout.finishRefresh();
				}
			});
		}
	}

	/***
	 * 布局id设置
	 */
	@Override
	public int getLayoutId2() {

		return R.layout.activity_more_topic;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
