/*
 * Shows the reader's history screen. When the view is created, a HistoryAdapter is set on the
 * pull-to-refresh list and the book collection service is bound. Once bound, a background thread
 * asks for up to 15 recently opened books and posts one UI-thread task per book that logs its
 * reading progress. The binding is released in onDestroy. A refresh listener and an HTTP callback
 * are also built here: they request the account history, parse it into MyHistoryListTo, and switch
 * between the list and the empty view.
 */
package com.garveto.jinyong.activity.myself.data;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.adapter.HistoryAdapter;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.HistoryTo;
import com.garveto.jinyong.to.MyHistoryListTo;
import com.garveto.jinyong.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEbookHistoryFragment extends BaseFragment {


	@ViewInject(R.id.hostory_listview)
	private PullToRefreshListView hostory_listview;
	@ViewInject(R.id.rl_empty)
	private RelativeLayout rl_empty;
	private HistoryAdapter adapter;
	/**
	 * Replaced on every successful history response with the newly parsed object.
	 */
	private MyHistoryListTo history;
	/**
	 * Created with the fragment, bound in initialize and unbound in onDestroy, so one binding
	 * lives for the fragment's lifetime.
	 */
	private final BookCollectionShadow bookCollectionShadow = new BookCollectionShadow();
	private List<Book> bookshelf = new ArrayList<>();

	public static MyEbookHistoryFragment newInstance() {
		MyEbookHistoryFragment fragment = new MyEbookHistoryFragment();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Releases the service binding made in initialize.
		bookCollectionShadow.unbind();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initialize uses hostory_listview and mContext, so it runs only once the view exists.
		initialize();
	}

	public void initialize() {
		adapter = new HistoryAdapter(mContext);
		hostory_listview.setAdapter(adapter);
		Log.e("============", "====");
		// The runnable runs once binding completes, so the service is queried only after it is
		// bound.
		bookCollectionShadow.bindToService(getActivity(), new Runnable() {
			public void run() {

				// The query runs on its own thread so the main thread does not wait on the
				// service.
				new Thread(new Runnable() {
					@Override
					public void run() {
						//获取最近阅读
						List<Book> books = bookCollectionShadow.recentlyOpenedBooks(15);
						for (final Book book : books){
							Activity activity = getActivity();
							// A null activity means the fragment is detached; the thread then
							// stops and the remaining books are skipped.
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									long numerator = book.getProgress().Numerator;
									long denominator = book.getProgress().Denominator;
									// Both values are also taken as doubles so the division is not
									// integer division: 3 of 12 logs 0.25 instead of 0. A
									// denominator of 0 gives Infinity or NaN rather than an
									// exception.
									double numeratorDouble = book.getProgress().Numerator;
									double denominatorDouble = book.getProgress().Denominator;
									Log.e("============", numerator+"--"+denominator+"==="+numeratorDouble/(denominatorDouble*1.0));//进度百分比
								}
							});

						}
					}
				}).start();

			}
		});

	}


	private PullToRefreshBase.OnRefreshListener<ListView> getRefreshListner(){
		return new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The spinner is dismissed after 1000 ms whether or not the request below has
				// finished.
				hostory_listview.postDelayed(new Runnable() {
					@Override
					public void run() {
						hostory_listview.onRefreshComplete();
					}
				},1000);
				HttpHelper.accountHistory(getHistoryCallBack());
			}
		};
	}

	private HttpHelper.Callback getHistoryCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				GsonUtil gsonUtil = new GsonUtil();

				history = gsonUtil.parseJson(content,MyHistoryListTo.class);
				List<HistoryTo> histories = history.getHistories();

				// When the list is empty, the adapter is left untouched and its earlier rows are
				// only hidden.
				if (histories.size() == 0){
					rl_empty.setVisibility(View.VISIBLE);
					hostory_listview.setVisibility(View.GONE);
				}else {

					hostory_listview.setVisibility(View.VISIBLE);
					rl_empty.setVisibility(View.GONE);
					adapter.setHistories(histories);
				}

			}

			@Override
			public void onFailure(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					// optString does not throw when "msg" is absent, so the toast then shows the
					// base text with nothing appended.
					String msg = object.optString("msg");
					Toast.makeText(mContext, getString(R.string.toast_history_failure)+msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					// If the body is not JSON, the generic failure text is shown instead.
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.toast_history_failure), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public int getResource() {
		return R.layout.fragment_my_history;
	}

}
