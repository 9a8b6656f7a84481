/*
 * Shows one tab of search results for a keyword, either all categories together or a single
 * category, and pages through them with pull-to-refresh and load-more. getData maps the tab
 * position to a search type and asks the presenter for page page of num items. The presenter
 * answers through getSearchResultSuccess, which rebuilds or extends the result list shared with
 * the adapter and then advances page. Refresh resets page to 1 so the next answer replaces the
 * list, while load-more appends. initViews must run before any request, since it reads the
 * arguments and creates result and adapter.
 */
package com.garveto.jinyong.activity.discovery.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.contract.SearchContract;
import com.garveto.jinyong.activity.discovery.impl.SearchPresenterImpl;
import com.garveto.jinyong.adapter.SearchResultAdapter;
import com.garveto.jinyong.to.SearchHistoryTo;
import com.garveto.jinyong.to.SearchHotTo;
import com.garveto.jinyong.to.SearchResultTo;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseMVPFragment<SearchContract.View, SearchContract.Presenter> implements SearchContract.View{
    @Bind(R.id.smart_reflesh)
    SmartRefreshLayout smart_reflesh;
    @Bind(R.id.search_result_list)
    RecyclerView search_result_list;
    /**
     * Tab index from the arguments: 0 is all categories, 1 to 5 are single categories. It stays -1
     * until initViews reads it, and getData sends nothing while it is negative.
     */
    int position = -1;
    String keyString;
    SearchResultAdapter adapter;
    /**
     * Rows shown by adapter; each entry is one section holding one category's list and an item
     * type from 1 to 5.
     */
    List<SearchResultIndex> result;
    String type;
    /**
     * Page to request next; starts at 1, goes up by one after each successful answer and goes back
     * to 1 on refresh.
     */
    int page = 1;
    int num = 10;
    /**
     * Arguments are stored in a Bundle so initViews can read position and keyString back, also
     * after the fragment is recreated.
     */
    public static SearchResultFragment newInstance(int position, String keyString) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putString("keyString",keyString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SearchContract.View createView() {
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void getSearchResultSuccess(SearchResultTo searchResult) {
        // Page 1 means a new or refreshed search, so earlier sections are dropped; a later page
        // ends the load-more spinner instead.
        if (page == 1){
            //重新加载
            result.clear();
        }else{
            smart_reflesh.finishLoadMore();
        }
        // Single-category tabs add only their own category, and when that category comes back
        // empty they tell the refresh layout there is no more data. For example, on tab 3 a first
        // page with comics adds one section of item type 3, and a second page appends its comics
        // into that section.
        switch (position){
            case 0:
                addAllResult(searchResult);
                break;
            case 1:
                if (!searchResult.booksIsEmpty()){
                    addBooksResult(searchResult);
                }else{
                    smart_reflesh.setNoMoreData(true);
                }
                break;
            case 2:
                if (!searchResult.ebooksIsEmpty()){
                    addEBooksResult(searchResult);
                }else{
                    smart_reflesh.setNoMoreData(true);
                }
                break;
            case 3:
                if (!searchResult.comicsIsEmpty()){
                    addComicsResult(searchResult);
                }else{
                    smart_reflesh.setNoMoreData(true);
                }
                break;
            case 4:
                if (!searchResult.cartoonsIsEmpty()){
                    addCartoonsResult(searchResult);
                }else{
                    smart_reflesh.setNoMoreData(true);
                }
                break;
            case 5:
                if (!searchResult.albumsIsEmpty()){
                    addAlbumsResult(searchResult);
                }else{
                    smart_reflesh.setNoMoreData(true);
                }
                break;
        }
        // The adapter holds the same result list, so this redraws it with the sections just added
        // or extended.
        adapter.notifyDataSetChanged();
        // page only advances on a successful answer, so a request that never reaches this method
        // leaves page unchanged.
        page++;
    }

    @Override
    public void getHotSuccess(SearchHotTo hots) {

    }

    @Override
    public void getHistorySuccess(SearchHistoryTo histories) {
    }

    @Override
    public void deleteHistorySuccess(String returnString) {

    }

    /**
     * When allIsEmpty reports false, adds five sections in fixed order: books, ebooks, comics,
     * cartoons, albums. Categories are not checked one by one, so an empty category still gets a
     * section.
     */
    private void addAllResult(SearchResultTo searchResult) {
        if (!searchResult.allIsEmpty()){
            addBooksResult(searchResult);
            addEBooksResult(searchResult);
            addComicsResult(searchResult);
            addCartoonsResult(searchResult);
            addAlbumsResult(searchResult);
        }
    }

    /**
     * On page 1, wraps the books list in a new SearchResultTo with item type 1 and adds it as a
     * section. On later pages, appends the new books into the section at index 0, the only section
     * a single-category tab holds. The section keeps the list reference from the first response,
     * so later pages extend that same list.
     */
    private void addBooksResult(SearchResultTo searchResult) {
        if (page==1){
            SearchResultIndex index = new SearchResultIndex();
            SearchResultTo partTo = new SearchResultTo();
            partTo.books =  searchResult.books;
            index.setTo(partTo);
            index.setItemType(1);
            result.add(index);
        }else{
            if (result != null && result.size() >= 1){
                SearchResultIndex index = result.get(0);
                if (index.getTo().books != null ){
                    index.getTo().books.addAll(searchResult.books);
                }
            }
        }

    }
    /**
     * Same scheme as addBooksResult, for ebooks with item type 2.
     */
    private void addEBooksResult(SearchResultTo searchResult) {
        if (page==1){
            SearchResultIndex index = new SearchResultIndex();
            SearchResultTo partTo = new SearchResultTo();
            partTo.ebooks =  searchResult.ebooks;
            index.setTo(partTo);
            index.setItemType(2);
            result.add(index);
        }else{
            if (result != null && result.size() >= 1){
                SearchResultIndex index = result.get(0);
                if (index.getTo().ebooks != null ){
                    index.getTo().ebooks.addAll(searchResult.ebooks);
                }
            }
        }

    }

    /**
     * Same scheme, for comics with item type 3.
     */
    private void addComicsResult(SearchResultTo searchResult) {
        if (page==1){
            SearchResultIndex index = new SearchResultIndex();
            SearchResultTo partTo = new SearchResultTo();
            partTo.comics =  searchResult.comics;
            index.setTo(partTo);
            index.setItemType(3);
            result.add(index);
        }else{
            if (result != null && result.size() >= 1){
                SearchResultIndex index = result.get(0);
                if (index.getTo().comics != null ){
                    index.getTo().comics.addAll(searchResult.comics);
                }
            }
        }
    }

    /**
     * Same scheme, for cartoons with item type 4.
     */
    private void addCartoonsResult(SearchResultTo searchResult) {
        if (page==1){
            SearchResultIndex index = new SearchResultIndex();
            SearchResultTo partTo = new SearchResultTo();
            partTo.cartoons =  searchResult.cartoons;
            index.setTo(partTo);
            index.setItemType(4);
            result.add(index);
        }else{
            if (result != null && result.size() >= 1){
                SearchResultIndex index = result.get(0);
                if (index.getTo().cartoons != null ){
                    index.getTo().cartoons.addAll(searchResult.cartoons);
                }
            }
        }
    }

    /**
     * Same scheme, for albums with item type 5.
     */
    private void addAlbumsResult(SearchResultTo searchResult) {
        if (page==1){
            SearchResultIndex index = new SearchResultIndex();
            SearchResultTo partTo = new SearchResultTo();
            partTo.albums =  searchResult.albums;
            index.setTo(partTo);
            index.setItemType(5);
            result.add(index);
        }else{
            if (result != null && result.size() >= 1){
                SearchResultIndex index = result.get(0);
                if (index.getTo().albums != null ){
                    index.getTo().albums.addAll(searchResult.albums);
                }
            }
        }
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        keyString = getArguments().getString("keyString");
        // result is created before the adapter and passed to it, so the adapter shows whatever
        // getSearchResultSuccess puts into this list.
        result = new ArrayList<>();
        adapter = new SearchResultAdapter(activity, result);
        search_result_list.setLayoutManager(new LinearLayoutManager(activity));
        search_result_list.setAdapter(adapter);
        View empty = LayoutInflater.from(activity).inflate(R.layout.recycleview_empty,null);
        TextView tv = (TextView) empty.findViewById(R.id.tv);
        tv.setText("无匹配内容");
        adapter.setEmptyView(empty);
        // The all-categories tab has no load-more, so it shows only the first page, which a
        // refresh requests again.
        if (position == 0){
            smart_reflesh.setEnableLoadMore(false);
        }else{
            smart_reflesh.setEnableLoadMore(true);
            smart_reflesh.setOnLoadMoreListener(getLoadMoreListener());
        }
        smart_reflesh.setOnRefreshListener(getRefeshListener());
        getData();
    }

    private OnRefreshListener getRefeshListener() {
        return new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes getSearchResultSuccess clear the list before adding the new
                // answer.
                page = 1;
                getData();
                // The refresh indicator is closed after a fixed 1000 ms, whether or not the answer
                // has arrived.
                smart_reflesh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smart_reflesh.finishRefresh();
                    }
                }, 1000);
            }
        };
    }

    private OnLoadMoreListener getLoadMoreListener() {
        return new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    private void getData(){
        // Tab positions map to search types as 0 all, 1 audiobook, 2 ebook, 3 comic, 4 cartoon and
        // 5 music, matching the category getSearchResultSuccess reads for each tab.
        if (position >=0){
            switch (position){
                case 0:
                    type = SearchType.ALL.getType();
                    break;
                case 1:
                    type = SearchType.AUDIOBOOK.getType();
                    break;
                case 2:
                    type = SearchType.EBOOK.getType();
                    break;
                case 3:
                    type = SearchType.COMIC.getType();
                    break;
                case 4:
                    type = SearchType.CARTOON.getType();
                    break;
                case 5:
                    type = SearchType.MUSIC.getType();
                    break;
            }
            getPresenter().getSearchResult(keyString,type,page,num);
        }
    }

    @Override
    protected SearchContract.Presenter createPresenter() {
        return new SearchPresenterImpl();
    }
}
