/* Stand-in for FBReaderJ's IBookCollection (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.book;

import java.util.List;

/** The books the reader has opened and their bookmarks. */
public interface IBookCollection<B extends Book> {
    enum Status {
        NotStarted, Started, Succeeded, Failed
    }

    interface Listener<B> {
        void onBookEvent(BookEvent event, B book);

        void onBuildEvent(Status status);
    }

    void addListener(Listener<B> listener);

    void removeListener(Listener<B> listener);

    /** The book with this id, or null. */
    B getBookById(long id);

    /** Adds or updates the book (title, path, progress, last opened). */
    boolean saveBook(B book);

    /** The books opened last, the latest first, at most count. */
    List<B> recentlyOpenedBooks(int count);

    /** One page of the bookmarks the query asks for, oldest first; empty after the last page. */
    List<Bookmark> bookmarks(BookmarkQuery query);

    /** Stores the bookmark (a new one gets its id) and tells the listeners. */
    void saveBookmark(Bookmark bookmark);

    void deleteBookmark(Bookmark bookmark);
}
