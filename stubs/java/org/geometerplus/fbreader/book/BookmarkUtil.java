/* Stand-in for FBReaderJ's BookmarkUtil (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.book;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public abstract class BookmarkUtil {
    /**
     * The title of the table-of-contents entry the bookmark falls in, in the book the reader has
     * open; null when the reader has no table of contents or the bookmark lies before its first
     * entry.
     */
    public static String getSectionName(Bookmark bookmark, FBReaderApp reader) {
        if (bookmark == null || reader == null) {
            return null;
        }
        final TOCTree entry = reader.getTOC().entryAt(bookmark.ParagraphIndex);
        return entry != null ? entry.getText() : null;
    }
}
