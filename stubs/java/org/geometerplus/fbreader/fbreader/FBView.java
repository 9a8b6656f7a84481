/* Stand-in for FBReaderJ's FBView (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.fbreader;

import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/** The text view of the open book. */
public final class FBView extends ZLTextView {
    private final FBReaderApp myReader;

    FBView(FBReaderApp reader) {
        super(reader);
        myReader = reader;
    }

    /** Whether the shown page already has a (visible) bookmark. */
    public boolean canFindMark() {
        final Book book = myReader.getCurrentBook();
        if (book == null || getModel() == null) {
            return false;
        }
        final int paragraph = getStartCursor().getParagraphIndex();
        for (BookmarkQuery query = new BookmarkQuery(book, 50); ; query = query.next()) {
            final List<Bookmark> page = myReader.Collection.bookmarks(query);
            if (page.isEmpty()) {
                return false;
            }
            for (Bookmark b : page) {
                if (b.ParagraphIndex == paragraph) {
                    return true;
                }
            }
        }
    }
}
