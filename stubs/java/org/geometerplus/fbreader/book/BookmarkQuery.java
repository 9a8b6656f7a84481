/* Stand-in for FBReaderJ's BookmarkQuery (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.book;

/**
 * One page of a bookmark listing: Limit bookmarks from Page * Limit on, visible ones only unless
 * asked otherwise, of one book or (Book == null) of all books. next() is the following page.
 */
public final class BookmarkQuery {
    public final Book Book;
    public final boolean Visible;
    public final int Limit;
    public final int Page;

    public BookmarkQuery(int limit) {
        this(null, true, limit, 0);
    }

    public BookmarkQuery(Book book, int limit) {
        this(book, true, limit, 0);
    }

    public BookmarkQuery(Book book, boolean visible, int limit) {
        this(book, visible, limit, 0);
    }

    private BookmarkQuery(Book book, boolean visible, int limit, int page) {
        Book = book;
        Visible = visible;
        Limit = Math.max(1, limit);
        Page = page;
    }

    public BookmarkQuery next() {
        return new BookmarkQuery(Book, Visible, Limit, Page + 1);
    }
}
