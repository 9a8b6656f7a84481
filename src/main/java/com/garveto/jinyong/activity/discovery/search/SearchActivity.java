/*
 * Runs the search screen: a keyword box, a list of history and hot rows, and a tabbed pager of
 * result pages. On startup it asks the presenter for the history. getHistorySuccess appends a
 * title row and a history row to data, then requests hot data, whose row would come after them.
 * Submitting a keyword saves it, hides the list, shows the pager and rebuilds six tabs and six
 * result fragments for that keyword. The data list is shared with the adapter, so each change to
 * it is followed by a notify call.
 */
package com.garveto.jinyong.activity.discovery.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.contract.SearchContract;
import com.garveto.jinyong.activity.discovery.impl.SearchPresenterImpl;
import com.garveto.jinyong.adapter.SearchHistoryAndHotAdapter;
import com.garveto.jinyong.eventBusEvent.SearchHistory;
import com.garveto.jinyong.to.SearchHistoryTo;
import com.garveto.jinyong.to.SearchHotTo;
import com.garveto.jinyong.to.SearchResultTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ToastUtil;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.v3.base.EventWrapper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMVPActivity<SearchContract.View, SearchContract.Presenter> implements SearchContract.View, SearchHistoryAndHotAdapter.OnClickListener {
    @Bind(R.id.ll_wrap_viewPager)
    LinearLayout ll_wrap_viewPager;
    @Bind(R.id.tab_findFragment_title)
    TabLayout tab_findFragment_title;
    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    @Bind(R.id.history_list)
    RecyclerView history_list;
    @Bind(R.id.atv_search)
    AutoCompleteTextView mTvSearch;
    @Bind(R.id.clear)
    ImageView clear;
    /**
     * This list is reused across searches and handed to the pager adapter by reference, so
     * clearing it also empties the adapter's list.
     */
    private ArrayList<Fragment> fragments;
    /**
     * There are six titles, and their order matches the fragment index passed to
     * SearchResultFragment.newInstance.
     */
    List<String> list_title;
    MViewPagerAdapter mViewPagerAdapter;
    /**
     * Rows shown by the history list: type 1 is the history title, type 2 is the history and type
     * 3 is the hot data.
     */
    List<SearchHistoryAndHotIndex> data;
    SearchHistoryAndHotAdapter searchHistoryAdapter;
    /**
     * The raw text of the last submitted search, including any surrounding spaces.
     */
    String keyString;
    @Override
    public int getLayoutId2() {
        return R.layout.activity_search;
    }
    @Override
    protected SearchContract.View createView() {
        return this;
    }
    @Override
    protected boolean needsEventBus() {
        return true;
    }
    @Override
    protected void onEvent(EventWrapper event) {
        if (event.getData() instanceof SearchHistory) {
            // This only fills the box with the event's keyword and does not start a search.
            mTvSearch.setText(((SearchHistory) event.getData()).getKey());
        }
    }
    @Override
    public void getHotSuccess(SearchHotTo searchHotList) {
        if (searchHotList!=null) {
            history_list.setVisibility(View.VISIBLE);
            ll_wrap_viewPager.setVisibility(View.GONE);
            initHotType(searchHotList, data);
        }
        searchHistoryAdapter.notifyDataSetChanged();
    }
    @Override
    public void getHistorySuccess(SearchHistoryTo searchHistoryList) {
        if (searchHistoryList!=null) {
            // The title row goes in before the history row. With nothing loaded before it, they
            // sit at positions 0 and 1, which deleteHistorySuccess relies on.
            initHistoryTitleType(data);
            initHistoryType(searchHistoryList, data);
            history_list.setVisibility(View.VISIBLE);
            ll_wrap_viewPager.setVisibility(View.GONE);
        }
        searchHistoryAdapter.notifyDataSetChanged();
        // Hot data is requested only after the history is handled, so its row is appended after
        // the history rows.
        getPresenter().getHot();
    }
    @Override
    public void getSearchResultSuccess(SearchResultTo searchResult) {

    }
    @Override
    public void deleteHistorySuccess(String deleteHistory) {
        // This removes the title at index 0; the history row then shifts to 0 and is removed too.
        // The guard skips removal when fewer than two rows exist, for example when no history was
        // loaded.
        if(data.size()>=2) {
            data.remove(0);
            data.remove(0);
            searchHistoryAdapter.notifyItemRemoved(0);
            searchHistoryAdapter.notifyItemRemoved(0);
        }
    }
    @Override
    protected SearchContract.Presenter createPresenter() {
        return new SearchPresenterImpl();
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        list_title = new ArrayList<>();
        fragments = new ArrayList<>();
        list_title.add(getString(R.string.all));
        list_title.add(getString(R.string.listen));
        list_title.add(getString(R.string.read));
        list_title.add(getString(R.string.cartoon));
        list_title.add(getString(R.string.sound_cartoon));
        list_title.add(getString(R.string.music));

        // Creates the list and its adapter before anything else, so rows arriving from getHistory
        // have an adapter to notify.
        initHistoryAndHotList();
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvSearch.setText("");
            }
        });
    }
    private void initHistoryAndHotList() {
        data = new ArrayList<>();
        history_list.setLayoutManager(new LinearLayoutManager(context));
        searchHistoryAdapter = new SearchHistoryAndHotAdapter(context, data);
        history_list.setAdapter(searchHistoryAdapter);
        getPresenter().getHistory();
        searchHistoryAdapter.setOnClickListener(this);
    }
    @Override
    public void initListeners() {
        enableBackButton();
    }
    public void search() {
        // A new adapter is made for each search, so fragments from an earlier search are not
        // reused.
        mViewPagerAdapter = new MViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        tab_findFragment_title.setupWithViewPager(mViewPager);
        history_list.setVisibility(View.GONE);
        ll_wrap_viewPager.setVisibility(View.VISIBLE);
        keyString = mTvSearch.getEditableText().toString();
        // The untrimmed text is saved, so "a" and " a" become separate history entries.
        getPresenter().saveHistory(keyString);
        keyBoardCancle();
        // Tabs are cleared before being added again, so repeated searches do not pile up duplicate
        // tabs.
        tab_findFragment_title.removeAllTabs();
        for (int i = 0; i < list_title.size(); i++) {
            tab_findFragment_title.addTab(tab_findFragment_title.newTab().setText(list_title.get(i)));
        }
        fragments.clear();
        // The six indexes line up with list_title, and each fragment receives its tab index and
        // the keyword.
        for (int i = 0; i < 6; i++) {
            fragments.add(SearchResultFragment.newInstance(i,keyString));
        }
        mViewPagerAdapter.setFragments(fragments);
    }
    //取消键盘
    public void keyBoardCancle() {
        // peekDecorView can return null before the window has a decor view, in which case there is
        // no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @OnClick({R.id.tv_search})
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.tv_search:
                // A keyword that is only whitespace counts as empty and shows a prompt instead of
                // searching.
                if (mTvSearch.getEditableText().toString().trim().equals("")) {
                    ToastUtil.ToastShow(context, getResources().getString(R.string.please_input_keys));
                } else {
                    search();
                }

                break;
        }
    }
    private void initHistoryType(SearchHistoryTo searchHistoryTo, List<SearchHistoryAndHotIndex> data) {
        SearchHistoryAndHotIndex searchHistoryAndHotIndex = new SearchHistoryAndHotIndex();
        HistoryAndHotListTo searchHistoryTo1 = new HistoryAndHotListTo();
        searchHistoryTo1.searchHistoryTo = searchHistoryTo;
        searchHistoryAndHotIndex.setTo(searchHistoryTo1);
        // Type 2 marks the row that holds the whole history object.
        searchHistoryAndHotIndex.setItemType(2);
        data.add(searchHistoryAndHotIndex);
    }

    private void initHotType(SearchHotTo searchHotEntity, List<SearchHistoryAndHotIndex> data) {
        SearchHistoryAndHotIndex searchHistoryAndHotIndex = new SearchHistoryAndHotIndex();
        HistoryAndHotListTo searchHotListEntity = new HistoryAndHotListTo();
        searchHotListEntity.hotEntity = searchHotEntity;
        searchHistoryAndHotIndex.setTo(searchHotListEntity);
        // Type 3 marks the hot row.
        searchHistoryAndHotIndex.setItemType(3);
        data.add(searchHistoryAndHotIndex);
    }

    private void initHistoryTitleType(List<SearchHistoryAndHotIndex> data) {
        SearchHistoryAndHotIndex index = new SearchHistoryAndHotIndex();
        HistoryAndHotListTo list = new HistoryAndHotListTo();
        list.title = getString(R.string.search_history);
        index.setTo(list);
        // Type 1 marks the title row, which carries only text.
        index.setItemType(1);
        data.add(index);
    }

    @Override
    public void deleteHistoryOnClick() {
        // Only the positive button deletes, and the null second listener leaves the other button
        // with no action.
        AlertDialogUtil.showDialog(this, getString(R.string.dialog_title), "确定删除?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().deleteHistory();
            }
        }, null);
    }
    /**
     * Serves one search's fragments. getItemId and getItemPosition together make every page be
     * built again after each setFragments call.
     */
    private class MViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;
        private long time;
        private FragmentManager fm;
        public MViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }
        public void setFragments(ArrayList<Fragment> fragments) {
            // A fresh timestamp shifts every item id. If the first search gets ids T to T+5 and
            // the next gets T2 to T2+5, the fragments stored under the old ids are not looked up
            // again.
            time = System.currentTimeMillis();
            this.fragments = fragments;
            notifyDataSetChanged();
        }
        @Override
        public long getItemId(int position) {
            return super.getItemId(position) + time;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // fragments stays null until the first setFragments call, so the pager shows no pages
            // before the first search.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the title index within the six titles even if there are more pages
            // than titles.
            return list_title.get(position % list_title.size());
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes notifyDataSetChanged drop all current pages
            // instead of keeping them.
            return POSITION_NONE;
        }
    }
}
