/*
 * Shows the user's feedback entries as a paged list of 10 per request, with pull-to-refresh and
 * load-more sharing one pageNumber counter. A response is accepted only if pageNumber has not
 * moved since its request. An accepted response clears the list on page 1, appends, advances the
 * counter and switches between the empty text and the list. Tapping an entry opens its replies,
 * and the add button opens the feedback form.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.AddFeedbackActivity;
import com.garveto.jinyong.adapter.FeedbackAdapter;
import com.garveto.jinyong.entity.FeedBackEntity;
import com.garveto.jinyong.to.FeedbackListTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的问题列表
 *
 */
public class FeedBackListActivity extends BaseActivity {
	private FeedbackAdapter adapter;
	TextView addButton;

	private ListView listView = null;
	private List<FeedBackEntity> feedbacks;
	private TextView emptyText;
	private FeedbackListTo feedbackPage;
	/**
	 * Next page to request, starting at 1; reset by refresh and resume, advanced only by an
	 * accepted response.
	 */
	int pageNumber = 1;

    UserRepository repository;
    SmartRefreshLayout refreshLayout;

	private OnRefreshListener createRefreshListener() {
		return new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				pageNumber = 1;
				loadFeedbacks();
				// The indicator is stopped after 1000 ms whether or not the response has arrived.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.finishRefresh();
					}
				}, 1000);
			}
		};
	}

	private OnLoadMoreListener createLoadMoreListener() {
		return new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				// Requests the current pageNumber, which the previous accepted response has
				// already advanced to the next page.
				loadFeedbacks();
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.finishLoadMore();
					}
				}, 1000);
			}
		};
	}

	private void loadFeedbacks() {
        final int requestedPage = pageNumber;
        repository.fetchFeedbackList(requestedPage, 10, new ResultCallback<FeedbackListTo>(){
            @Override
            public void onSuccess(FeedbackListTo result) {
				// Drops stale responses: if page 2 is in flight when a refresh resets pageNumber
				// to 1, its result arrives with 2 != 1 and is ignored.
				if (requestedPage != pageNumber) {
					return;
				}
				// Page 1 replaces the list; an empty later page marks the end so load-more stops
				// offering data.
				if (requestedPage == 1) {
					feedbacks.clear();
				} else if (result.size() == 0) {
					refreshLayout.setNoMoreData(true);
				}
				pageNumber += 1;
				feedbackPage = result;

				feedbacks.addAll(feedbackPage);

				if (feedbacks.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					emptyText.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}

				adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
				// Both indicators end as failed; pageNumber is unchanged, so the next load asks
				// for the same page again.
				refreshLayout.finishRefresh(false);
				refreshLayout.finishLoadMore(false);
            }
        });
	}

	private View.OnClickListener createAddClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FeedBackListActivity.this, AddFeedbackActivity.class);
				startActivity(intent);
			}
		};
	}

	/**
	 * 列表单击进入
	 *
	 */
	private class FeedBackItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			FeedBackEntity feedBackEntity;
			// Position i is used directly as an index into feedbacks, the list the adapter was
			// built on.
			feedBackEntity = feedbacks.get(i);
			Intent intent = new Intent();
			intent.setClass(FeedBackListActivity.this, FeedBackReplyListActivity.class);
			// The reply screen receives the entry's content, id and creation time under these
			// keys.
			intent.putExtra("content", feedBackEntity.getContent());
			intent.putExtra("id", feedBackEntity.id);
			intent.putExtra("time", feedBackEntity.getCreated_at());
			startActivity(intent);

		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
        if (repository == null) {
            repository = new UserRepository(getApiClient(), getDisposables());
        }
		listView = (ListView) findViewById(R.id.lv_feedbacks);
		emptyText = (TextView) findViewById(R.id.tv_feedback_empty);

		feedbacks = new ArrayList<FeedBackEntity>();
		adapter = new FeedbackAdapter(this, feedbacks);
		listView.setAdapter(adapter);

        listView.setOnItemClickListener(new FeedBackItemClickListener());

        // Uses refreshLayout, which initViews binds.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(createLoadMoreListener());
        refreshLayout.setOnRefreshListener(createRefreshListener());
	}

	@Override
	public void initListeners() {
		setTitleText(getString(R.string.my_feedback));
		enableBackButton();
		addButton.setVisibility(View.VISIBLE);
		addButton.setText(getString(R.string.add));
		addButton.setOnClickListener(createAddClickListener());
	}

	@Override
	public void initViews() {
		addButton = (TextView) findViewById(R.id.text_right);
        refreshLayout = findViewById(R.id.refresh);
	}

	@Override
	public int getLayoutId2() {
		return R.layout.activity_feedbaks;
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageNumber = 1;
		// emptyText is hidden until the reload decides; it is bound in initData, which must have
		// run first.
		emptyText.setVisibility(View.GONE);
		// Reloads from page 1 each time the activity returns to the foreground.
		loadFeedbacks();
	}
}
