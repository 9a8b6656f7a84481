/*
 * Shows the e-book store as an expandable list of collections with a side index that jumps to the
 * first group whose title starts with the chosen character. initViews creates the repository and
 * adapter, sets up pull-to-refresh and the index listener, then loadData fetches a BookStoreTo
 * through getBookStoreList. On success the store is kept in bookStore, its collections go to the
 * adapter unfiltered, and the index words are rebuilt from the same list, so index entries, jump
 * search and displayed groups all follow one list. Pull-to-refresh reruns loadData and closes its
 * indicator on a fixed timer instead of in the load callbacks.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.ExpandableCollectionAdapter;
import com.garveto.jinyong.entity.CollectionsEntity;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.StoreRepository;
import com.garveto.jinyong.view.IndexView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ListenEBookListFragment extends BaseFragment {
    ExpandableListView expandableList;

    SmartRefreshLayout refreshLayout;

    IndexView indexView;

    TextView indexTextView;

    private StoreRepository bookStoreRepository;

    /**
     * Runs the delayed hideIndexHint; clearing all its posts on each index change restarts the
     * delay.
     */
    private Handler handler = new Handler();

    private ExpandableCollectionAdapter bookListAdapter;

    private List<String> indexWords;

    /**
     * Null until the first successful load; the index listener checks it before searching.
     */
    private BookStoreTo bookStore;
    private String tag = ListenEBookListFragment.class.getSimpleName();

    public static ListenEBookListFragment newInstance() {
        ListenEBookListFragment fragment = new ListenEBookListFragment();
        return fragment;
    }

    @Override
    public void bindViews(View view) {
        expandableList = view.findViewById(R.id.exlistview_booklist);

        refreshLayout = view.findViewById(R.id.smart_refresh_book_list);

        indexView = view.findViewById(R.id.indexview);

        indexTextView = view.findViewById(R.id.index_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listen_ebook_list;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        bookStoreRepository = new StoreRepository(getApiClient(), getDisposables());

        indexWords = new ArrayList<>();

        setupList();

        setupRefresh();

        indexView.setOnIndexChangedListener(new EBookIndexListener());

        loadData();
    }

    /**
     * Handle index view changed event, selects the group whose title starts with the chosen index.
     */
    private class EBookIndexListener implements IndexView.OnIndexChangedListener {

        @Override
        public void onIndexChanged(String index) {
            // Shows the hint immediately; rapid index changes keep it visible until 2000 ms after
            // the last one.
            showIndexHint(index);
            //hide indexTextView after a delay
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideIndexHint();
                }

            }, 2000);  //hide indexTextView after 2 seconds.

            //expandablelistview group moving
            if (bookStore != null) {
                // Group positions in the adapter match indices here because the adapter was given
                // this same list.
                List<CollectionsEntity> list = bookStore.collections;
                for (int i = 0; i < list.size(); i++) {
                    //the firstword of book name, target: the selected word of indexView.
                    try {
                        if (list.size() == 0) continue;
                        // substring(0, 1) throws on an empty title; the loop stops at the first
                        // group whose first character equals the index.
                        String firstWord = new String(list.get(i).title.substring(0, 1)
                                .getBytes(), "utf-8");
                        String targetIndex = new String(index.getBytes(), "utf-8");
                        if (firstWord.equals(targetIndex)) {
                            expandableList.setSelectedGroup(i);
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private void setupRefresh() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The indicator closes 1000 ms after the pull whatever the load outcome, since
                // neither load callback finishes it.
                ListenEBookListFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListenEBookListFragment.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
                loadData();
            }
        });
    }

    private void loadData() {
        bookStoreRepository.getBookStoreList(new ResultCallback<BookStoreTo>() {
            @Override
            public void onSuccess(BookStoreTo result) {
                // Each success replaces the previous store, so the adapter and index both show the
                // newest data.
                bookStore = result;
                bookListAdapter.setCollections(bookStore.collections);
                updateIndexWords();
            }

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                // getContext() is null when the fragment is detached by the time the callback
                // arrives; then nothing is shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.label_failed_to_load, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * an array storing book's first words
     */
    private void updateIndexWords() {
        // Needs bookStore set, so it is only called after a successful load; one entry per
        // collection, duplicates kept.
        indexWords.clear();
        List<CollectionsEntity> list = bookStore.collections;
        for (int i = 0; i < list.size(); i++) {
            indexWords.add(list.get(i).title.substring(0, 1));
        }
        indexView.setWords(indexWords);
    }

    private void setupList() {
        expandableList.setGroupIndicator(null);
        bookListAdapter = new ExpandableCollectionAdapter(activity);
        expandableList.setAdapter(bookListAdapter);
        // Expanding a group collapses all others, keeping at most one group open.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < bookListAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandableList.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void showIndexHint(String indexWord) {
        Animation running = indexTextView.getAnimation();
        // Detaching the listener stops clearAnimation's end callback from hiding the view that is
        // about to be shown.
        if (running != null) {
            running.setAnimationListener(null);
        }
        indexTextView.clearAnimation();
        indexTextView.setVisibility(View.VISIBLE);
        indexTextView.setText(indexWord);
    }

    private void hideIndexHint() {
        // Waits 500 ms, fades alpha to zero over 400 ms, then sets GONE since the animation alone
        // leaves visibility unchanged.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
        animation.setDuration(400);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                indexTextView.setVisibility(View.GONE);
            }
        });
        indexTextView.startAnimation(animation);
    }
}
