/* Stand-in for FBReaderJ's BookCollectionShadow (not served by any registry), written for this project from its callers. */
package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookEvent;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.IBookCollection;

/**
 * A handle on the book collection. All handles share one SQLite store (BooksDatabase), opened by
 * the first bindToService; a change made through one handle is told to the listeners of every
 * bound handle, on the main thread. Before any handle was bound, queries return nothing and
 * changes are dropped.
 */
public class BookCollectionShadow implements IBookCollection<Book> {
    private static final List<BookCollectionShadow> ourBound = new CopyOnWriteArrayList<BookCollectionShadow>();
    private static volatile BooksDatabase ourDatabase;
    private static final Handler ourHandler = new Handler(Looper.getMainLooper());

    private final List<Listener<Book>> myListeners = new CopyOnWriteArrayList<Listener<Book>>();
    private volatile boolean myBound;

    /**
     * Opens the store if needed and runs onBindAction afterwards on the main thread (posted, so it
     * never runs inside this call). Returns false when no store could be opened.
     */
    public synchronized boolean bindToService(Context context, Runnable onBindAction) {
        if (ourDatabase == null && context != null) {
            ourDatabase = BooksDatabase.get(context);
        }
        if (ourDatabase == null) {
            return false;
        }
        if (!myBound) {
            myBound = true;
            ourBound.add(this);
        }
        if (onBindAction != null) {
            ourHandler.post(onBindAction);
        }
        return true;
    }

    /** Stops events to this handle's listeners and forgets them. */
    public synchronized void unbind() {
        myBound = false;
        ourBound.remove(this);
        myListeners.clear();
    }

    public void addListener(Listener<Book> listener) {
        if (listener != null && !myListeners.contains(listener)) {
            myListeners.add(listener);
        }
    }

    public void removeListener(Listener<Book> listener) {
        myListeners.remove(listener);
    }

    private static void fireBookEvent(final BookEvent event, final Book book) {
        for (BookCollectionShadow shadow : ourBound) {
            for (final Listener<Book> listener : shadow.myListeners) {
                ourHandler.post(new Runnable() {
                    public void run() {
                        listener.onBookEvent(event, book);
                    }
                });
            }
        }
    }

    public Book getBookById(long id) {
        final BooksDatabase db = ourDatabase;
        return db != null ? db.loadBook(id) : null;
    }

    public boolean saveBook(Book book) {
        final BooksDatabase db = ourDatabase;
        if (db == null || book == null) {
            return false;
        }
        final boolean isNew = db.loadBook(book.getId()) == null;
        db.saveBook(book);
        fireBookEvent(isNew ? BookEvent.Added : BookEvent.ProgressUpdated, book);
        return true;
    }

    public List<Book> recentlyOpenedBooks(int count) {
        final BooksDatabase db = ourDatabase;
        return db != null ? db.recentBooks(count) : Collections.<Book>emptyList();
    }

    public List<Bookmark> bookmarks(BookmarkQuery query) {
        final BooksDatabase db = ourDatabase;
        if (db == null) {
            return Collections.emptyList();
        }
        return db.bookmarks(query.Book != null ? query.Book.getId() : null, query.Visible,
                query.Limit, query.Page * query.Limit);
    }

    public void saveBookmark(Bookmark bookmark) {
        final BooksDatabase db = ourDatabase;
        if (db == null || bookmark == null) {
            return;
        }
        bookmark.setId(db.saveBookmark(bookmark));
        fireBookEvent(BookEvent.BookmarksUpdated, bookOf(db, bookmark));
    }

    public void deleteBookmark(Bookmark bookmark) {
        final BooksDatabase db = ourDatabase;
        if (db == null || bookmark == null) {
            return;
        }
        db.deleteBookmark(bookmark.Uid);
        fireBookEvent(BookEvent.BookmarksUpdated, bookOf(db, bookmark));
    }

    private static Book bookOf(BooksDatabase db, Bookmark bookmark) {
        final Book book = db.loadBook(bookmark.BookId);
        return book != null ? book : new Book(bookmark.BookId, "", bookmark.BookTitle);
    }
}
