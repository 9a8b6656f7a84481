/*
 * Shows the bookmarks of one ebook, kept in time order, and opens the book at a bookmark when a
 * row is tapped. The book id, uid and title come from the launching intent. After binding to the
 * book collection service, the activity registers as a listener and a background thread loads its
 * bookmarks into the inner adapter. Later BookmarksUpdated events re-read that book's bookmarks
 * and patch the adapter in place, replacing changed rows and dropping vanished ones. Both
 * background passes hold the same lock, and the adapter applies every change to its list on the UI
 * thread.
 */
package com.garveto.jinyong.activity.myself.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.TimeUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.lzy.okhttpserver.StorageUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import download.db.DownloadEBook;
import download.db.DownloadInfo;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.util.ViewUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookEvent;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.IBookCollection;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class MyEbookBookmarkDetailActivity extends BaseActivity implements IBookCollection.Listener<Book> {

    RelativeLayout emptyView;
    //按照时间维度
    ListView listView;
    SmartRefreshLayout refreshLayout;
    /**
     * Read from background threads in loadBookmarks and onBookmarksUpdated after being set in
     * initData on the UI thread.
     */
    private volatile BookmarkAdapter adapter;
    List<DownloadEBook> ebooks;
    List<Bookmark> bookmarks;
    long bookId;
    String bookUid;
    String title;
    FBReaderApp fbReader;
    private final BookCollectionShadow bookCollection = new BookCollectionShadow();
    private volatile Bookmark pendingBookmark;
    /**
     * Orders bookmarks by time; the adapter's binary searches and inserts all rely on its list
     * being sorted by this comparator.
     */
    private final Comparator<Bookmark> byTimeComparator = new Bookmark.ByTimeComparator();


    /**
     * Held by loadBookmarks and onBookmarksUpdated so a full load and an update pass never run at
     * the same time.
     */
    private final Object lock = new Object();

    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    public void initListeners() {
        title = getIntent().getStringExtra("title");
        setTitleText(title);
        enableBackButton();
    }

    @Override
    public void initViews() {
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_reflesh);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_my_ebook_bookmark_detail_v2;
    }

    void initData() {
        ebooks = new ArrayList<>();
        fbReader = (FBReaderApp) ZLApplication.Instance();


        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent; bookUid is later used to find the downloaded
        // file.
        bookId = intent.getLongExtra("bookID", -1);
        bookUid = intent.getStringExtra("bookUID");
        adapter = new BookmarkAdapter(listView, false);
        listView.setAdapter(adapter);
        // The listener is added and loading starts only inside the bind callback, once the
        // collection can answer queries.
        bookCollection.bindToService(context, new Runnable() {
            public void run() {
                bookCollection.addListener(MyEbookBookmarkDetailActivity.this);
                loadBookmarks();
            }
        });


        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MyEbookBookmarkDetailActivity.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyEbookBookmarkDetailActivity.this.refreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });

    }


    @Override
    public void onDestroy() {
        bookCollection.unbind();
        super.onDestroy();
    }

    /**
     * Collects matching bookmarks page by page, 50 per query, until an empty page. After each page
     * the whole accumulated list is copied and sent to the adapter, which finds entries already
     * present by binary search and skips them, so resending earlier ones adds no duplicates. For
     * example, with two pages holding bookmarks A and then B for this book, the first send inserts
     * A; the second sends A and B, but only B is inserted.
     */
    private void loadBookmarks() {
        new Thread(new Runnable() {
            public void run() {
                synchronized (lock) {
                    bookmarks = new ArrayList<Bookmark>();
                    BookmarkQuery query = new BookmarkQuery(50);
                    while (true) {
                        final List<Bookmark> bookmarkPage = bookCollection.bookmarks(query);
                        if (bookmarkPage.isEmpty()) {
                            break;
                        } else {
                            for (Bookmark bk : bookmarkPage) {
                                if (bookId == bk.BookId) {
                                    bookmarks.add(bk);
                                }
                            }
                            // A fresh copy is passed because the adapter reads it later on the UI
                            // thread while this thread keeps appending.
                            adapter.addBookmarks(new ArrayList<Bookmark>(bookmarks));
                        }
                        query = query.next();
                    }


                }
            }
        }).start();


    }

    /**
     * Returns a cache subfolder used for the readable copies, creating it on first use.
     */
    public File getTempDir() {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/ebooktemp");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Records the access and saves it before opening, then finds the download by bookUid; without
     * a download record nothing opens.
     */
    private void openBookmark(final Bookmark bookmark) {
        bookmark.markAsAccessed();
        bookCollection.saveBookmark(bookmark);
        DownloadInfo downloadInfo = DownloadHelper.getDownloadInfo(context, bookUid);
        if (downloadInfo != null) {
            // Named from the book id, e.g. id 12 gives 12temp.epub, so opening the same book again
            // reuses one file name.
            File file = new File(getTempDir(), downloadInfo.getEbook().getBookId() + "temp.epub");
            // Prepares a readable copy of the downloaded book in the temp directory, then opens it at the bookmark
            StorageUtils.decryptAsync(new File(downloadInfo.getTargetPath()), file, new StorageUtils.FileCallback() {
                @Override
                public void onFileReady(File f) {
                    // Starts the reader on the prepared file with the bookmark attached as an
                    // extra, so it opens at that position. CLEAR_TOP brings back an existing
                    // reader in the task and clears what is above it, and this screen then closes.
                    Intent intent = new Intent(context, FBReader.class)
                            .setAction("android.fbreader.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("book_id", bookId);
                    FBReaderIntents.putBookmarkExtra(intent, bookmark);
                    intent.setData(Uri.parse(f.getAbsolutePath()));
                    context.startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBookEvent(BookEvent bookEvent, Book book) {
        // Only BookmarksUpdated is acted on; every other event is ignored.
        switch (bookEvent) {
            case BookmarksUpdated:
                onBookmarksUpdated(book);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBuildEvent(IBookCollection.Status status) {
    }

    /**
     * Re-reads the updated book's bookmarks and reconciles them with the adapter by Uid. Old rows
     * are put in a map. Each fresh bookmark takes its old match out of the map and replaces it,
     * and whatever remains in the map no longer exists and is removed. For example, old rows u1
     * and u2 with fresh results u1 (edited) and u3 replace u1, insert u3 and remove u2. Changes
     * reach the adapter only when the event's book is the one shown.
     */
    private void onBookmarksUpdated(Book book) {
        new Thread(new Runnable() {
            public void run() {
                synchronized (lock) {
                    final boolean myBook = book.getId() == bookId;
                    final Map<String, Bookmark> oldBookmarks = new HashMap<String, Bookmark>();
                    if (myBook) {
                        for (Bookmark b : adapter.getBookmarks()) {
                            oldBookmarks.put(b.Uid, b);
                        }
                    }
                    BookmarkQuery query = new BookmarkQuery(book, 50);
                    while (true) {
                        final List<Bookmark> thisBookBookmarks = bookCollection.bookmarks(query);
                        if (thisBookBookmarks.isEmpty()) {
                            break;
                        }
                        for (Bookmark b : thisBookBookmarks) {
                            final Bookmark old = oldBookmarks.remove(b.Uid);
                            if (myBook) {
                                adapter.replaceBookmark(old, b);
                            }
                        }
                        query = query.next();
                    }
                    if (myBook) {
                        adapter.removeBookmarks(oldBookmarks.values());
                    }


                }
            }
        }).start();


    }


    private final class BookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Kept sorted by byTimeComparator; edits happen on the UI thread, and a lock on the list
         * keeps a search and its insert together.
         */
        private final List<Bookmark> bookmarks = Collections.synchronizedList(new LinkedList<Bookmark>());
        /**
         * When true, position 0 is a header row and data rows shift down by one; this screen
         * builds the adapter without one.
         */
        private volatile boolean hasHeader;

        BookmarkAdapter(ListView listView, boolean hasHeader) {
            this.hasHeader = hasHeader;
            listView.setAdapter(this);
            listView.setOnItemClickListener(this);
        }

        /**
         * Two bookmarks count as unchanged when style, text and latest timestamp all match; other
         * fields are not compared.
         */
        private boolean isSameBookmark(Bookmark old, Bookmark b) {
            return
                    old.getStyleId() == b.getStyleId() &&
                            old.getText().equals(b.getText()) &&
                            old.getTimestamp(Bookmark.DateType.Latest).equals(b.getTimestamp(Bookmark.DateType.Latest));
        }

        public void addBookmarks(final List<Bookmark> bookmarks) {
            MyEbookBookmarkDetailActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    synchronized (MyEbookBookmarkDetailActivity.BookmarkAdapter.this.bookmarks) {
                        for (Bookmark b : bookmarks) {
                            final int index =
                                    Collections.binarySearch(
                                            MyEbookBookmarkDetailActivity.BookmarkAdapter.this.bookmarks, b, byTimeComparator
                                    );
                            // A negative result encodes the insertion point as -(point)-1, so
                            // -index-1 recovers it; e.g. -3 means insert at 2. A non-negative
                            // result means an entry with an equal time is already there, and b is
                            // skipped.
                            if (index < 0) {
                                MyEbookBookmarkDetailActivity.BookmarkAdapter.this.bookmarks.add(-index - 1, b);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public List<Bookmark> getBookmarks() {
            // A read-only view of the live list, not a copy; onBookmarksUpdated iterates it from a
            // background thread.
            return Collections.unmodifiableList(bookmarks);
        }

        public void clearBookmarks() {
            MyEbookBookmarkDetailActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    MyEbookBookmarkDetailActivity.BookmarkAdapter.this.bookmarks.clear();
                    notifyDataSetChanged();
                }
            });
        }

        public final Bookmark getItem(int position) {
            // With a header, position 0 maps to -1 and yields null, so callers treat null as the
            // header row.
            if (hasHeader) {
                --position;
            }
            return position >= 0 ? bookmarks.get(position) : null;
        }

        public void removeBookmarks(final Collection<Bookmark> bookmarksToRemove) {
            // Skips posting to the UI thread when nothing disappeared.
            if (bookmarksToRemove.isEmpty()) {
                return;
            }
            MyEbookBookmarkDetailActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    bookmarks.removeAll(bookmarksToRemove);
                    notifyDataSetChanged();
                }
            });
        }

        public final int getCount() {
            return hasHeader ? bookmarks.size() + 1 : bookmarks.size();
        }

        @Override
        public final long getItemId(int position) {
            final Bookmark bookmark = getItem(position);
            // Header rows report -1 as their id.
            return bookmark != null ? bookmark.getId() : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered; otherwise the old row's views are
            // refilled.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
            }
            final TextView textView = ViewUtil.findTextView(convertView, R.id.bookmark_item_text);
            final TextView sectionTextView = ViewUtil.findTextView(convertView, R.id.bookmark_item_book_section);
            final TextView timeTextView = ViewUtil.findTextView(convertView, R.id.bookmark_item_text_time);
            final View deleteImageView = ViewUtil.findImageView(convertView, R.id.bookmark_item_iv_delete);
            final Bookmark bookmark = getItem(position);


            if (bookmark != null) {
                textView.setText(bookmark.getText());
                if (!TextUtils.isEmpty(bookmark.getSectionName())) {
                    sectionTextView.setText(bookmark.getSectionName());
                } else {
                    // Placeholder shown when the bookmark has no section name.
                    sectionTextView.setText("------");
                }
                timeTextView.setText(TimeUtils.formatTimestamp(bookmark.CreationTimestamp));

                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmAlert(context, getString(R.string.dialog_title), getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes from the collection only; the row itself is removed by
                                // onBookmarksUpdated once a BookmarksUpdated event arrives for
                                // this book.
                                bookCollection.deleteBookmark(bookmark);
                            }
                        }, null);

                    }
                });
            }

            return convertView;
        }

        public void replaceBookmark(final Bookmark old, final Bookmark b) {
            // Returns without touching the UI when an old row exists and is unchanged; a null old
            // means the bookmark is new and is inserted.
            if (old != null && isSameBookmark(old, b)) {
                return;
            }
            MyEbookBookmarkDetailActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    synchronized (bookmarks) {
                        if (old != null) {
                            // Removed before the search so that a bookmark whose time changed is
                            // re-inserted at its new sorted position.
                            bookmarks.remove(old);
                        }
                        final int index = Collections.binarySearch(bookmarks, b, byTimeComparator);
                        if (index < 0) {
                            bookmarks.add(-index - 1, b);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            final Bookmark bookmark = getItem(position);
            if (bookmark != null) {
                openBookmark(bookmark);
            } else if (hasHeader) {
                hasHeader = false;
                bookCollection.saveBookmark(pendingBookmark);
            }
        }

        @Override
        public final boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public final boolean isEnabled(int position) {
            return true;
        }
    }
}
