/*
 * Lists the user's audio bookmarks in pages of ten, with pull-to-refresh, load-more and an
 * empty-state view, and opens a bookmark's sections screen when a row is tapped. setUpViews
 * creates the repository, the list and the adapter, then loads page 1. Refresh resets page to 1,
 * and load-more requests the current page. The page field is the next page to fetch and only an
 * accepted response advances it. Each callback compares it with the page it requested, so a result
 * overtaken by a refresh is discarded.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.BookMarkAdapter;
import com.garveto.jinyong.to.MyBookMarkTo;
import com.garveto.jinyong.to.MyBookmarkListTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRecordRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/*
 * Fragment for 书签.
 * */

public class MyAudioBookmarkFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;

    SmartRefreshLayout refreshLayout;
    RelativeLayout emptyView;

    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, so the adapter
     * shows each change after notifyDataSetChanged.
     */
    private List<MyBookMarkTo> bookmarks;
    private BookMarkAdapter adapter;

    private MyBookmarkListTo bookmarkList;
    UserRecordRepository repository;

    /**
     * page is the next page to request, starting at 1; pageSize stays 10.
     */
    private int page = 1, pageSize = 10;

    /**
     * The page parameter shadows the field. Example: page 2 is in flight when a refresh sets the
     * field to 1, so 2 != 1 and the response only closes the load-more indicator before being
     * dropped.
     */
    private void loadBookmarks(int page, int pageSize) {
        repository.getBookmarks(page, pageSize, new ResultCallback<MyBookmarkListTo>() {
            @Override
            public void onSuccess(MyBookmarkListTo to) {
                // A response for a page that is no longer the next one (a refresh reset it
                // meanwhile) is dropped.
                if (page != MyAudioBookmarkFragment.this.page) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Page 1 replaces the list and ends the refresh. Later pages end load-more, and a
                // null or empty page marks the end of data.
                if (MyAudioBookmarkFragment.this.page == 1) {
                    bookmarks.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    if (to.getBooks() == null || to.getBooks().size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                if (to.getBooks() != null) {
                    bookmarks.addAll(to.getBooks());
                }
                // The empty view takes the refresh layout's place whenever the merged list has no
                // items, and the other way round otherwise.
                if (bookmarks.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                MyAudioBookmarkFragment.this.page++;
            }

            @Override
            public void onFailure(Throwable ex, Boolean isNetworkError) {
                // Only a load-more failure is reported to the layout; a failed refresh is closed
                // by its one-second timer.
                if (MyAudioBookmarkFragment.this.page != 1) {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * position indexes bookmarks directly because the list has no header. The title and id go to
     * BookMarkSectionActivity as extras.
     */
    private void openBookmark(int position) {
        Intent i = new Intent(activity, BookMarkSectionActivity.class);
        i.putExtra("bookTitle", bookmarks.get(position).getTitle());
        i.putExtra("bookId", bookmarks.get(position).id);
        startActivity(i);
    }

    public static MyAudioBookmarkFragment newInstance() {
        return new MyAudioBookmarkFragment();
    }

    @Override
    public void bindViews(View view) {
        emptyView =  view.findViewById(R.id.rl_empty);
        listView = view.findViewById(R.id.listview);
        refreshLayout = view.findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookmark_listview;
    }

    @Override
    public void initViews(View view, Bundle bundle) {
        setUpViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openBookmark(position);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run after bindViews, since it wires listeners onto the bound views and loads page 1
     * straight away.
     */
    void setUpViews() {
        repository= new UserRecordRepository(getApiClient(), getDisposables());
        bookmarks = new ArrayList<>();
        adapter = new BookMarkAdapter(activity);
        listView.setAdapter(adapter);
        adapter.setBookmarks(bookmarks);
        listView.setOnItemClickListener(MyAudioBookmarkFragment.this);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner is closed after one second by this timer, besides the
                // finishRefresh a page-1 response makes.
                MyAudioBookmarkFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyAudioBookmarkFragment.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
                page = 1;
                loadBookmarks(page, pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadBookmarks(page, pageSize);
            }
        });
        loadBookmarks(page, pageSize);
    }
}
