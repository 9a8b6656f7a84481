/*
 * Shows music albums in a grid fed page by page from StoreRepository, with pull-to-refresh and
 * load-more. initViews creates the list and repository, wires the refresh listeners and the
 * adapter, then requests the first page. loadAlbums numbers each request and drops any reply that
 * a newer request has overtaken. A page-1 reply replaces the list, later pages append, and the
 * page field moves to one past the page that arrived. AlbumAdapter reads the same list object, and
 * tapping a cell opens the album through Navigator.
 */
package com.garveto.jinyong.activity.music;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.to.MusicAlbumsTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.StoreRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseFragment {

    public static MusicListFragment newInstance() {
        MusicListFragment fragment = new MusicListFragment();
        return fragment;
    }

    private StoreRepository repository;
    private MusicAlbumsTo musicAlbums;
    /**
     * Shared with the adapter by reference, so loadAlbums changes it in place and must not swap in
     * a new list.
     */
    public List<BookSimpleEntity> albums;
    /**
     * Next page to request; it starts at 1 and is set to one past each accepted page.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Counts issued requests. Only the reply to the latest request changes the list.
     */
    private int requestCount;

    GridView gridView;
    SmartRefreshLayout refreshLayout;

    private void loadAlbums(int page, int pageSize) {
        // Each call takes a new number, and the callback compares it with the current count. For
        // example, a load-more sent as request 4 and then a refresh sent as request 5 means the
        // reply to 4 is ignored, so it cannot append old rows after the refresh has cleared the
        // list.
        final int request = ++requestCount;
        repository.getMusicAlbums(page, pageSize, new ResultCallback<MusicAlbumsTo>() {
            @Override
            public void onSuccess(MusicAlbumsTo data) {
                if (request != requestCount) {
                    return;
                }
                refreshLayout.finishLoadMore();
                // Uses the requested page to decide between replacing and
                // appending. Page 1 clears the list, so a refresh replaces the old rows.
                if (page == 1) {
                    albums.clear();
                }
                // An empty or missing later page turns off further load-more, while an empty page
                // 1 just leaves the list empty.
                if (page > 1) {
                    if (data == null || data.albums == null || data.albums.size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                if (data != null && data.albums != null) {
                    albums.addAll(data.albums);
                }
                adapter.notifyDataSetChanged();
                // Here page is the loadAlbums parameter, not the field, so the field becomes the
                // requested page plus one; after page 1 arrives, the next load-more asks for page
                // 2.
                MusicListFragment.this.page = page + 1;
            }

            @Override
            public void onFailure(Throwable e, Boolean network) {
                // A failure marks load-more as failed only if no newer request has started since.
                if (request == requestCount) {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    private AlbumAdapter adapter;

    /**
     * The adapter receives the same list instance, so rows that loadAlbums adds appear after
     * notifyDataSetChanged.
     */
    private void setupAdapter() {
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        adapter.setAlbums(albums);
    }

    private void setupListeners() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MusicListFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MusicListFragment.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
                // A refresh restarts at page 1. The spinner closes after one second whatever the
                // reply, and the reply to page 1 clears and refills the list.
                MusicListFragment.this.page = 1;
                loadAlbums(MusicListFragment.this.page, MusicListFragment.this.pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadAlbums(MusicListFragment.this.page, MusicListFragment.this.pageSize);
            }
        });

    }

    @Override
    public void bindViews(View root) {
        gridView = ((GridView) root.findViewById(R.id.gridview_music));
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.smart_refresh_music);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    public void initViews(View childRootView, Bundle savedInstanceState) {
        // The list must exist before setupAdapter and loadAlbums run; the repository is built on
        // the base fragment's API client and disposables.
        albums = new ArrayList<>();
        repository = new StoreRepository(getApiClient(), getDisposables());
        setupListeners();
        setupAdapter();
        loadAlbums(page, pageSize);
    }

    private class AlbumAdapter extends BaseAdapter {

        private List<BookSimpleEntity> albums;

        public void setAlbums(List<BookSimpleEntity> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return albums != null ? albums.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused: a view is inflated and tagged with a new holder only when
            // convertView is null; otherwise the tagged holder is rebound.
            ViewHolder holder;
            final BookSimpleEntity item = albums.get(position);
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_album_gridview, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_album_title);
                holder.publisherView = (TextView) convertView.findViewById(R.id.tv_album_publisher);
                holder.coverView = ((ImageView) convertView.findViewById(R.id.iv_album_cover));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(item.title);
            holder.publisherView.setText(item.recorder);
            ImageLoader.loadImage(activity, holder.coverView, item.cover);

            // The listener is set again on every bind, so a reused cell opens the album now at its
            // position rather than the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openBookDetailsWithMusic(activity, item.title, item.id, true);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView titleView;
            public TextView publisherView;
            public ImageView coverView;
        }
    }
}
