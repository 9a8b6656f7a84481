/*
 * Lists the downloaded ebooks that have at least one bookmark and opens a detail screen for the
 * tapped book. Setup loads the local downloads into allBooks, each wrapped with a zero count, then
 * binds to the book collection service. Once bound, a background thread pages through every
 * bookmark and counts them per book. The counts are then filtered on the UI thread into
 * booksWithBookmarks, which is both the adapter's data and the list that click positions index
 * into. The pull-to-refresh gesture only shows its spinner for a moment and reloads nothing.
 */
package com.garveto.jinyong.activity.myself.data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.BookmarkAdapter;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.to.EbookBookmarksTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import download.db.DownloadEBook;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;

public class MyEbookBookmarkCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    RelativeLayout emptyView;
    ListView listView;
    SmartRefreshLayout refreshLayout;
    BookmarkAdapter adapter;
    List<DownloadEBook> ebooks;
    /**
     * Filled only on the UI thread after counting; row positions in the list map directly onto
     * this list.
     */
    List<EbookBookmarksTo> booksWithBookmarks;
    /**
     * One entry per downloaded ebook, with its size field counting the bookmarks that match it.
     */
    List<EbookBookmarksTo> allBooks;
    List<Bookmark> bookmarks;


    public static MyEbookBookmarkCategoryFragment newInstance() {
        MyEbookBookmarkCategoryFragment f = new MyEbookBookmarkCategoryFragment();
        return f;

    }

    @Override
    public void bindViews(View view) {
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty);
        listView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookmark_listview;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        setUpViews();
    }

    void setUpViews() {
        ebooks = new ArrayList<>();
        booksWithBookmarks = new ArrayList<>();
        allBooks = new ArrayList<>();
        loadBooks();
        // Bookmarks can only be queried once the service connection is up, so counting starts from
        // the bind callback rather than right after loadBooks.
        bookCollection.bindToService(activity, new Runnable() {
            public void run() {
                loadBookmarks();
            }
        });
        adapter = new BookmarkAdapter(activity);


        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Finishes the refresh after 1000 ms without reloading anything.
                MyEbookBookmarkCategoryFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyEbookBookmarkCategoryFragment.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    private void loadBooks() {
        ebooks.clear();
        DownloadHelper.loadEbooks(getContext(), ebooks);
        // With no downloads the empty view is shown here, and allBooks stays empty, so the later
        // count finds nothing to list.
        if (ebooks.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            for (DownloadEBook en : ebooks) {
                allBooks.add(new EbookBookmarksTo(en, 0));
            }

            this.emptyView.setVisibility(View.GONE);
        }
    }

    private final BookCollectionShadow bookCollection = new BookCollectionShadow();

    @Override
    public void onDestroy() {
        bookCollection.unbind();
        super.onDestroy();
    }

    private final Object lock = new Object();

    private void loadBookmarks() {

        new Thread(new Runnable() {
            public void run() {
                // Holds lock for the whole pass, so concurrent runs of this method would count one
                // after another.
                synchronized (lock) {
                    bookmarks = new ArrayList<Bookmark>();
                    // Reads bookmarks page by page, 50 per query, advancing with next() until a
                    // page comes back empty.
                    BookmarkQuery query = new BookmarkQuery(50);
                    while (true) {
                        final List<Bookmark> bookmarkPage = bookCollection.bookmarks(query);
                        if (bookmarkPage.isEmpty()) {
                            break;
                        } else {
                            for (Bookmark bk : bookmarkPage) {
                                for (EbookBookmarksTo eb : allBooks) {
                                    // Matches on book id; for example, three bookmarks with BookId
                                    // 7 leave the entry for book 7 with size 3, which later makes
                                    // it appear in the list.
                                    if (eb.downloadEBook.getBookId() == bk.BookId) {
                                        eb.size++;
                                    }
                                }
                            }
                        }
                        query = query.next();
                    }
                    // The fragment may have been detached while the thread ran; with no activity
                    // the results are dropped instead of touching views.
                    final Activity host = getActivity();
                    if (host == null) {
                        return;
                    }
                    host.runOnUiThread(new Runnable() {
                        public void run() {
                            for (EbookBookmarksTo to : allBooks) {
                                if (to.size > 0) {
                                    booksWithBookmarks.add(to);
                                }
                            }
                            if (booksWithBookmarks.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }

                            adapter.setBookmarks(booksWithBookmarks);
                        }
                    });
                }
            }
        }).start();


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses booksWithBookmarks, the same list given to the adapter, so position picks the row
        // the user tapped.
        EbookBookmarksTo ebook = booksWithBookmarks.get(position);
        Navigator.openMyEbookBookmarkDetail(activity, ebook.downloadEBook.getBookId(), ebook.downloadEBook.getBookUid(), ebook.downloadEBook.getBookTitle());
    }
}
