/* Stand-in for FBReaderJ's FBReaderApp (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.fbreader;

import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.IBookCollection;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.util.RationalNumber;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * The reader's state: the open book with its text model and table of contents, the text view with
 * the reading position, the options, and the collection where positions and bookmarks are kept.
 */
public final class FBReaderApp extends ZLApplication {
    /** How many position-only (invisible) bookmarks are kept per book. */
    private static final int MAX_INVISIBLE_BOOKMARKS = 10;

    public final ViewOptions ViewOptions = new ViewOptions();
    public final PageTurningOptions PageTurningOptions = new PageTurningOptions();
    public final IBookCollection<Book> Collection;
    public final FBView BookTextView;

    private volatile Book myBook;
    private volatile TOCTree myTOC = new TOCTree();

    public FBReaderApp(IBookCollection<Book> collection) {
        Collection = collection;
        BookTextView = new FBView(this);
        setView(BookTextView);
    }

    public Book getCurrentBook() {
        return myBook;
    }

    /** Never null; a tree without entries when no book is open. */
    public TOCTree getTOC() {
        return myTOC;
    }

    public ZLTextView getTextView() {
        return BookTextView;
    }

    /**
     * Shows the book: at the bookmark if one is given, else where its stored progress says (page
     * Numerator of Denominator). The book is saved as opened now.
     */
    public void openBook(Book book, ZLTextModel model, TOCTree toc, Bookmark bookmark) {
        myBook = book;
        myTOC = toc != null ? toc : new TOCTree();
        BookTextView.setModel(model);
        if (bookmark != null) {
            BookTextView.gotoPosition(bookmark.getPosition());
        } else {
            final RationalNumber progress = book.getProgress();
            if (progress.Numerator > 0 && progress.Denominator == model.getParagraphsNumber()) {
                BookTextView.gotoPage((int) progress.Numerator);
            }
        }
        book.setLastOpened(System.currentTimeMillis());
        storePosition();
    }

    /** The entry before the one the current position is in, or null. */
    public TOCTree getPreviousTOCElement() {
        final List<TOCTree> entries = myTOC.entries();
        final TOCTree current = myTOC.entryAt(BookTextView.getStartCursor().getParagraphIndex());
        final int index = entries.indexOf(current);
        return index > 0 ? entries.get(index - 1) : null;
    }

    /** The first entry that starts after the current position, or null. */
    public TOCTree getNextTOCElement() {
        final int paragraph = BookTextView.getStartCursor().getParagraphIndex();
        for (TOCTree t : myTOC.entries()) {
            if (t.getReference().ParagraphIndex > paragraph) {
                return t;
            }
        }
        return null;
    }

    /**
     * A bookmark (not yet saved) at the start of the shown page, with at most maxLength characters
     * of the text there; null when no book is open.
     */
    public Bookmark createBookmark(int maxLength, boolean visible) {
        final Book book = myBook;
        final ZLTextModel model = BookTextView.getModel();
        if (book == null || model == null) {
            return null;
        }
        final ZLTextWordCursor cursor = BookTextView.getStartCursor();
        String text = model.getParagraphText(cursor.getParagraphIndex()).trim();
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        return new Bookmark(book, text, cursor, visible);
    }

    /** Remembers the position (e.g. where a jump started); only the latest few are kept per book. */
    public void addInvisibleBookmark(ZLTextWordCursor cursor) {
        final Book book = myBook;
        final ZLTextModel model = BookTextView.getModel();
        if (book == null || model == null || cursor == null) {
            return;
        }
        final List<Bookmark> old = Collection.bookmarks(new BookmarkQuery(book, false, 1000));
        // Oldest first, so the ones dropped are at the front.
        for (int i = 0; i <= old.size() - MAX_INVISIBLE_BOOKMARKS; ++i) {
            Collection.deleteBookmark(old.get(i));
        }
        Collection.saveBookmark(new Bookmark(book, model.getParagraphText(cursor.getParagraphIndex()), cursor, false));
    }

    /** Saves the current page as the book's progress (page of pages). */
    public void storePosition() {
        final Book book = myBook;
        if (book == null) {
            return;
        }
        final ZLTextView.PagePosition position = BookTextView.pagePosition();
        book.setProgress(new RationalNumber(position.Current, position.Total));
        Collection.saveBook(book);
    }

    /** Drops laid-out text so the next repaint uses the current options; nothing is cached here. */
    public void clearTextCaches() {
    }
}
