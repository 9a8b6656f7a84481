/*
 * Fragment for the listen library, with two layouts chosen by FlavorUtil.isDM(). In the DM flavour
 * it loads book bundles into a flat ListView. Otherwise it loads collections into an expandable
 * list with a letter index bar and a label search popup. The non-DM load fills mBookDirectory2,
 * the shared PopWindow2.category list and mCollectionsBeen. A search later rebuilds
 * mCollectionsBeen and mIndexs from mBookDirectory2 and reports the index letters through a static
 * listener. Touching the index bar shows the chosen letter, scrolls to the first collection
 * starting with it, and fades the letter out two seconds after the last touch.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.adapter.BookDirectoryAdapter;
import com.garveto.jinyong.adapter.BookDirectoryDMAdapter;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.BookBundleListTo;
import com.garveto.jinyong.to.BookDirectoryBundlesTo;
import com.garveto.jinyong.to.BookDirectoryTo;
import com.garveto.jinyong.to.CategoriesTo;
import com.garveto.jinyong.to.CollectionsTo;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.view.IndexView;
import com.garveto.jinyong.view.PopWindow2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 听书库
 */
public class BookDirectoryFragment extends BaseFragment {

    @ViewInject(R.id.text_title)
    private TextView text_title;

    @ViewInject(R.id.book_navigation)
    private IndexView book_navigation;

    @ViewInject(R.id.navigation_text)
    private TextView navigation_text;

    @ViewInject(R.id.rl_index_view)
    private RelativeLayout rl_index_view;

    @ViewInject(R.id.img_search)
    private ImageView img_search;

    /**
     * Assigned only in the non-DM branch of initialize, and book_list_dm only in the DM branch;
     * each stays null in the other flavour.
     */
    private PullToRefreshExpandableListView book_list;

    private ListView book_list_dm;

    /**
     * Full, unfiltered response; getSearchData always filters from this copy, so it must be loaded
     * before any search runs.
     */
    private BookDirectoryTo mBookDirectory2;

    private BookDirectoryAdapter adapter = null;

    /**
     * Static, so the last listener set by any instance is the one called, and it outlives this
     * fragment.
     */
    public static OnWordsChangedListener onWordsChangedListener;

    /**
     * Used only to schedule hiding the index letter overlay.
     */
    private Handler handler = new Handler();

    private String tag = BookDirectoryFragment.class.getSimpleName();
    /**
     * mCollectionsBeen is the list the adapter was built with. It is always changed in place
     * through clear and addAll so the adapter keeps showing the same object.
     */
    private BookDirectoryDMAdapter mDMAdapter;
    private List<CollectionsTo> mCollectionsBeen;
    private List<String> mIndexs;
    /**
     * Starts empty so the DM adapter has data before the first response; BookBundlesCallback later
     * replaces it with the parsed result.
     */
    private BookBundleListTo mBundles = new BookBundleListTo();

    @Override
    public int getResource() {
        if (FlavorUtil.isDM()) {
            return R.layout.fragment_listenlibrary_dm;
        } else {
            return R.layout.fragment_listenlibrary;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initialize();
    }

    public void initialize() {

        if (FlavorUtil.isDM()) {
            // Views are looked up through the host activity, so initialize needs the fragment
            // attached; onActivityCreated guarantees that.
            book_list_dm = (ListView) getActivity().findViewById(R.id.book_list_dm);
            //隐藏侧边导航
            rl_index_view.setVisibility(View.GONE);
            mDMAdapter = new BookDirectoryDMAdapter(getActivity(), mBundles);
            book_list_dm.setAdapter(mDMAdapter);
        } else {
            mCollectionsBeen = new ArrayList<>();
            book_list = (PullToRefreshExpandableListView) getActivity().findViewById(R.id.book_list);
            book_list.getRefreshableView().setGroupIndicator(null);

            //侧边导航条
            rl_index_view.setVisibility(View.VISIBLE);
            book_navigation.setOnIndexChangedListener(new MyOnIndexChangedListener());
            mIndexs = new ArrayList<>();//正在进行搜索，有结果后根据结果的书籍进行索引
            adapter = new BookDirectoryAdapter(getActivity(), mCollectionsBeen);
            book_list.getRefreshableView().setAdapter(adapter);

            // Collapses every other group when one expands, so at most one collection is open at a
            // time.
            book_list.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            book_list.getRefreshableView().collapseGroup(i);
                        }
                    }
                }
            });

            book_list.setOnRefreshListener(new MyOnRefreshListener());
        }
        showMenuButton();
        ((BaseActivity) getActivity()).showPlayButton(R.drawable.ic_running, this.aQuery.getView().findViewById(R.id.img_play));

        text_title.setTextColor(getResources().getColor(R.color.font_7));
        text_title.setText(getString(R.string.label_main_listen_library));

        // The popup is created here only to register the search listener; its selections come back
        // through onSearch and into getSearchData.
        new PopWindow2(getActivity()).setOnSearchListener(new MyOnSearchListener());
        getData();
    }

    private class MyOnSearchListener implements PopWindow2.OnSearchListener {

        @Override
        public void onSearch(List<CategoriesTo> categories) {

            LogUtil.e(tag, "标签集合传递");
            getSearchData(categories);
        }
    }

    private void showMenuButton() {
        img_search.setVisibility(View.VISIBLE);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only when categories exist. That list is filled by BookStoreCallback, so
                // in the DM flavour or before the first load the icon does nothing.
                if (PopWindow2.category.size()!=0){
                    new PopWindow2(getContext()).getPopWindow(v);
                }
            }
        });
    }

    private void getData() {
        if (!FlavorUtil.isDM()) {

            HttpHelper.getbBookStore(new BookStoreCallback());
        } else {

            HttpHelper.getBookBundles(new BookBundlesCallback());
        }

    }

    /**
     * Non-DM only, because mCollectionsBeen and mIndexs exist only there, and it needs
     * mBookDirectory2 to be loaded. Collection titles must be non-empty, since their first
     * character becomes the index letter.
     */
    private void getSearchData(List<CategoriesTo> categories) {


        mCollectionsBeen.clear();
        mIndexs.clear();
        // With no categories selected, every collection is restored and mIndexs stays empty, to be
        // filled from all titles further down.
        if (categories.size() <= 0) {
            LogUtil.e(tag, "未做选择=====");
            mCollectionsBeen.addAll(mBookDirectory2.getCollections());

        } else {
            LogUtil.e(tag, "mEBookDerectoryTo.getCollections().size() ==  " + mBookDirectory2.getCollections().size());

            // A bundle matches when any of its label ids equals any label id in any selected
            // category. For example, bundle B1 with labels {3} and B2 with {5}, filtered on label
            // 5, keep only B2.
            for (int i = 0; i < mBookDirectory2.getCollections().size(); i++) {
                List<BookDirectoryBundlesTo> matchedBundles = new ArrayList<>();
                List<BookDirectoryBundlesTo> bundles = mBookDirectory2.getCollections().get(i).getBundles();

                for (int j = 0; j < bundles.size(); j++) {
                    List<LabelEntity> labels = bundles.get(j).getLabels();

                    for (int k = 0; k < labels.size(); k++) {
                        for (int l = 0; l < categories.size(); l++) {
                            for (int m = 0; m < categories.get(l).getLabels().size(); m++) {

                                LabelEntity selectedLabel = categories.get(l).getLabels().get(m);
                                // The contains check stops a bundle being added twice when several
                                // of its labels match.
                                if (labels.get(k).getId() == selectedLabel.getId() && !matchedBundles.contains(bundles.get(j))) {

                                    matchedBundles.add(bundles.get(j));
                                }
                            }
                        }
                    }
                }

                // Collections with no matching bundles are dropped. The rest are copied with only
                // their matching bundles, so the unfiltered data stays intact.
                if (matchedBundles.size() != 0) {
                    CollectionsTo entity = new CollectionsTo();
                    entity.setId(mBookDirectory2.getCollections().get(i).getId());
                    entity.setCover(mBookDirectory2.getCollections().get(i).getCover());
                    entity.setTitle(mBookDirectory2.getCollections().get(i).getTitle());
                    entity.setBundles(matchedBundles);

                    mCollectionsBeen.add(entity);

                    // One letter per kept collection, so two titles with the same initial give
                    // that letter twice.
                    String indexStr = entity.getTitle().substring(0, 1);
                    mIndexs.add(indexStr);
                }
            }
        }
        if (onWordsChangedListener != null) {
            //未做筛选时使用全部合集的首字母索引
            if (mIndexs.size() == 0 && mCollectionsBeen.size() != 0) {
                for (int i = 0; i < mBookDirectory2.getCollections().size(); i++) {
                    String title = mBookDirectory2.getCollections().get(i).getTitle();
                    String index = title.substring(0, 1);
                    mIndexs.add(index);
                }
            }
            onWordsChangedListener.onWordsChanged(mIndexs);
        }
        // Set to GONE and then VISIBLE, so the bar always ends up visible.
        book_navigation.setVisibility(View.GONE);
        book_navigation.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置字母改变接口 获取当前索引的集合
     *
     * @param onWordsChangedListener
     */
    public void setOnWordsChangedListener(OnWordsChangedListener onWordsChangedListener) {
        // Writes the static field, replacing any listener set earlier by another instance.
        BookDirectoryFragment.onWordsChangedListener = onWordsChangedListener;
    }

    private class MyOnIndexChangedListener implements IndexView.OnIndexChangedListener {

        @Override
        public void onIndexChanged(String key) {
            showNavigationView(key);

            // Cancelling the pending hide first means rapid index changes keep the letter on
            // screen, and only the last touch starts the two-second countdown.
            handler.removeCallbacksAndMessages(null);  // 移除先前任务
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideNavigationView();
                }
            }, 2000);

            try {
                for (int i = 0; i < mCollectionsBeen.size(); i++) {
                    if (mCollectionsBeen.size() != 0) {
                        // On Android the default charset is UTF-8, so this round trip leaves both
                        // strings unchanged. The test is therefore whether a title's first
                        // character equals the key, and the loop stops at the first such
                        // collection.
                        String titleInitial = new String(mCollectionsBeen.get(i).getTitle().substring(0, 1).getBytes(), "utf-8");//合集首字母
                        String selectedInitial = new String(key.getBytes(), "utf-8");//选中的index字母
                        if (titleInitial.equals(selectedInitial)) {
                            book_list.getRefreshableView().setSelectedGroup(i);
                            break;
                        }
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void showNavigationView(String key) {
        System.out.println("key = " + key);
        navigation_text.setVisibility(View.VISIBLE);
        navigation_text.setText(key);
    }

    private void hideNavigationView() {
        // The fade waits 500 ms and then runs for 400 ms. With the two-second delay before it, the
        // letter disappears about 2.9 s after the last touch.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(400);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An alpha animation does not change visibility, so the view is set to GONE here,
                // otherwise it would reappear when the animation ends.
                navigation_text.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        navigation_text.startAnimation(animation);
    }

    private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

        @Override
        public void onRefresh(final PullToRefreshBase<ExpandableListView> refreshView) {
            getData();
            // As in the DM detail screen, completion is posted after a fixed 1000 ms whatever the
            // response.
            book_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    book_list.onRefreshComplete();
                }
            }, 1000);
        }
    }

    //数据更改观察者
    @Override
    public void update(Observable observable, Object data) {
        refreshView();
    }

    public void refreshView() {
        // The index bar exists only in the non-DM layout.
        if (!FlavorUtil.isDM()) {
            book_navigation.notifyDataSetChanged();
        }

    }

    /**
     * 非DM版本的听书库的书籍列表的回调
     */
    private class BookStoreCallback implements HttpHelper.Callback {

        @Override
        public void onSuccess(int code, String body) {
            // A response that parses to null would throw on the next lines, because the callback
            // does not catch exceptions here.
            mBookDirectory2 = new GsonUtil().parseJson(body, BookDirectoryTo.class);
            // Replaces the contents of the shared category list that the search popup reads.
            PopWindow2.category.clear();
            PopWindow2.category.addAll(mBookDirectory2.getCategories());
            // Any active label filter is dropped and the full list is shown again, while mIndexs
            // keeps its previous letters.
            mCollectionsBeen.clear();
            mCollectionsBeen.addAll(mBookDirectory2.getCollections());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int code, String body) {
            // If the body cannot be parsed, or parses to null, the exception is caught and no
            // toast is shown.
            try {
                FailureRequest request = new GsonUtil().parseJson(body, FailureRequest.class);
                if (request.getMsg() == null) {
                    Toast.makeText(getActivity(), BookDirectoryFragment.this.getString(R.string.test_net), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), request.getMsg(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }

        }
    }

    /**
     * DM版本的听书库的书籍列表的回调
     */
    private class BookBundlesCallback implements HttpHelper.Callback {

        @Override
        public void onSuccess(int code, String body) {

            // The adapter gets the newly parsed object, and mBundles is replaced with the same
            // reference.
            mBundles = new GsonUtil().parseJson(body, BookBundleListTo.class);
            mDMAdapter.setData(mBundles);
        }

        @Override
        public void onFailure(int code, String body) {
            try {
                FailureRequest request = new GsonUtil().parseJson(body, FailureRequest.class);
                if (request.getMsg() == null) {
                    Toast.makeText(getActivity(), BookDirectoryFragment.this.getString(R.string.test_net), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), request.getMsg(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
}
