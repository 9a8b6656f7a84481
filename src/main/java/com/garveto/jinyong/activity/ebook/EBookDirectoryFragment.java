/*
 * Shows e-book collections from the server in a pull-to-refresh expandable list and lets the user
 * narrow them by label. `getData` sends the request, and `EBookStoreCallback` stores the parsed
 * response in `mEBookDerectoryTo`. It copies the categories into the shared static
 * `EbookPopWindow.category`, which gates the search button, and the collections into the list the
 * adapter reads. Label searches arrive through `MyOnSearchListener` and rebuild the shown list
 * from the stored response. `initialize` must run before any response arrives, because the
 * callback uses the adapter and its list.
 */
package com.garveto.jinyong.activity.ebook;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.adapter.EBookDirectoryAdapter;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.BookDirectoryBundlesTo;
import com.garveto.jinyong.to.CategoriesTo;
import com.garveto.jinyong.to.CollectionsTo;
import com.garveto.jinyong.to.EBookDerectoryTo;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.view.EbookPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class EBookDirectoryFragment extends BaseFragment {

	private String tag = EBookDirectoryFragment.class.getSimpleName();
	private PullToRefreshExpandableListView ebook_list;
	private EBookDirectoryAdapter adapter = null;
	/**
	 * The adapter holds this same list instance, so it is only ever cleared and refilled, never
	 * reassigned; a new list would leave the adapter showing stale rows.
	 */
	private List<CollectionsTo> mCollectionsBeen;
	/**
	 * Stays null until the first successful response, and `getSearchData2` reads it, so filtering
	 * needs a completed load.
	 */
	private EBookDerectoryTo mEBookDerectoryTo;// 记录服务返回的原始集合

	@ViewInject(R.id.img_search)
	private ImageView img_search;
	@ViewInject(R.id.text_title)
	private TextView text_title;

	// 供搜索对象调用
	private class MyOnSearchListener implements EbookPopWindow.OnSearchListener {

		@Override
		public void onSearch2(List<CategoriesTo> categories) {
			LogUtil.e(tag, "标签集合传递 ==== onSearch2");
			getSearchData2(categories);
		}
	

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
	}

	public void initialize() {
		mCollectionsBeen = new ArrayList<CollectionsTo>();

		ebook_list = (PullToRefreshExpandableListView) getActivity().findViewById(R.id.ebook_list);
		ebook_list.getRefreshableView().setGroupIndicator(null);

		// The adapter is built over `mCollectionsBeen`, which is why the list is created first.
		adapter = new EBookDirectoryAdapter(getActivity(), mCollectionsBeen);
		ebook_list.getRefreshableView().setAdapter(adapter);

		ebook_list.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Collapses every other group whenever one expands, so at most one group is open.
			public void onGroupExpand(int groupPosition) {
				// 同一时间只展开一个分组
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						ebook_list.getRefreshableView().collapseGroup(i);
					}
				}
			}
		});
		ebook_list.setOnRefreshListener(new MyOnRefreshListener());
		EbookPopWindow mEbookPopWindow = new EbookPopWindow(getActivity());
		mEbookPopWindow.setOnSearchListener(new MyOnSearchListener());
		showMenuButton();
		((BaseActivity) getActivity()).showPlayButton(R.drawable.ic_running,
				aQuery.getView().findViewById(R.id.img_play));
		text_title.setTextColor(getResources().getColor(R.color.font_7));
		text_title.setText(getString(R.string.ebook));
		getData();
	}

	// 显示搜索按钮
	private void showMenuButton() {
		img_search.setVisibility(View.VISIBLE);
		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click does nothing until a successful response has filled the shared
				// category list.
				if (EbookPopWindow.category.size() != 0) {
					final EbookPopWindow mEbookPopWindow = new EbookPopWindow(getContext());
					mEbookPopWindow.getPopWindow(v);
				}
			}
		});
	}

	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			// A pull sends one request at once and a second after 1000 ms, and ends the refresh
			// indicator only after the second is sent.
			getData();
			ebook_list.postDelayed(new Runnable() {

				@Override
				public void run() {
					getData();
					ebook_list.onRefreshComplete();
				}
			}, 1000);
		}
	}

	// 从服务器获取数据
	private void getData() {
		HttpHelper.getbEBookStore(new EBookStoreCallback());

	}

	private class EBookStoreCallback implements HttpHelper.Callback {

		@Override
		public void onSuccess(int statusCode, String response) {
			GsonUtil gu = new GsonUtil();
			mEBookDerectoryTo = gu.parseJson(response, EBookDerectoryTo.class);
			LogUtil.e(tag, "onSuccess === " + mEBookDerectoryTo.getCategories().size());
			// Clearing and refilling keeps the same static list object that `EbookPopWindow`
			// reads, while replacing its contents with the latest categories.
			EbookPopWindow.category.clear();
			EbookPopWindow.category.addAll(mEBookDerectoryTo.getCategories());
			mCollectionsBeen.clear();
			mCollectionsBeen.addAll(mEBookDerectoryTo.getCollections());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, String response) {
			// Any error while parsing the failure body falls back to the generic network message.
			try {
				GsonUtil gu = new GsonUtil();
				FailureRequest fr = gu.parseJson(response, FailureRequest.class);
				// A failure body without a message falls back to the generic network string.
				if (fr.getMsg() == null) {
					Toast.makeText(getActivity(), getString(R.string.test_net), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), fr.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// This fallback shows a toast only when the fragment still has an activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), getString(R.string.test_net), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public int getResource() {
		return R.layout.fragment_ebook_directory;
	}

	@Override
	public void update(Observable observable, Object data) {
		refreshView();

	}

	public void refreshView() {

	}

	// 标签搜索使用，取标签搜索集合中任一子类集合中的内容
	private void getSearchData2(List<CategoriesTo> list) {
		mCollectionsBeen.clear();
		// An empty selection restores every collection from the stored response.
		if (list.size() <= 0) {
			LogUtil.e(tag, "未做选择=====");
			mCollectionsBeen.addAll(mEBookDerectoryTo.getCollections());
			adapter.notifyDataSetChanged();
		} else {
			LogUtil.e(tag, "mEBookDerectoryTo.getCollections().size() ==  " + mEBookDerectoryTo.getCollections().size());
			// A bundle is kept when any of its label ids equals any label id of any selected
			// category. For example, a bundle with labels 3 and 7, checked against selected
			// categories holding label 7 and label 3, matches twice but is added once because of
			// the `contains` check.
			for (int i = 0; i < mEBookDerectoryTo.getCollections().size(); i++) {
				List<BookDirectoryBundlesTo> matchedBundles = new ArrayList<BookDirectoryBundlesTo>();
				List<BookDirectoryBundlesTo> bundles = mEBookDerectoryTo.getCollections().get(i).getBundles();
				for (int k = 0; k < bundles.size(); k++) {
					List<LabelEntity> labels = bundles.get(k).getLabels();
					for (int o = 0; o < labels.size(); o++) {

						for (int j = 0; j < list.size(); j++) {
							for (int j2 = 0; j2 < list.get(j).getLabels().size(); j2++) {
								LabelEntity selectedLabel = list.get(j).getLabels().get(j2);
								if (labels.get(o).getId() == selectedLabel.getId()) {
									if (!matchedBundles.contains(bundles.get(k))) {
										matchedBundles.add(bundles.get(k));
									}
								}
							}

						}
					}

				}
				// Collections with no matching bundle are dropped. A kept collection becomes a new
				// `CollectionsTo` with the same id, cover and title but only the matched bundles,
				// so the stored response keeps its full bundle lists for later searches.
				if (matchedBundles.size() != 0) {
					CollectionsTo filteredCollection = new CollectionsTo();
					filteredCollection.setId(mEBookDerectoryTo.getCollections().get(i).getId());
					filteredCollection.setCover(mEBookDerectoryTo.getCollections().get(i).getCover());
					filteredCollection.setTitle(mEBookDerectoryTo.getCollections().get(i).getTitle());
					filteredCollection.setBundles(matchedBundles);
					mCollectionsBeen.add(filteredCollection);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
