/* Stand-in for FBReaderJ's Bookmark (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.book;

import java.io.Serializable;
import java.util.Comparator;
import java.util.UUID;

import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * A marked position in a book, with the text found there. Uid identifies it across copies; the id
 * is -1 until the collection stores it. Invisible bookmarks only remember positions (e.g. where a
 * jump started) and are not listed by a default BookmarkQuery.
 */
public final class Bookmark implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum DateType {
        Creation, Modification, Access, Latest
    }

    /** Most recent first (by the Latest timestamp); equal times are ordered by Uid. */
    public static class ByTimeComparator implements Comparator<Bookmark> {
        public int compare(Bookmark b0, Bookmark b1) {
            final int byTime = b1.getTimestamp(DateType.Latest).compareTo(b0.getTimestamp(DateType.Latest));
            return byTime != 0 ? byTime : b0.Uid.compareTo(b1.Uid);
        }
    }

    public final String Uid;
    public final long BookId;
    public final String BookTitle;
    public final long CreationTimestamp;
    public final int ParagraphIndex;
    public final int ElementIndex;
    public final int CharIndex;
    public final boolean IsVisible;

    private long myId;
    private String myText;
    private String mySectionName;
    private int myStyleId;
    private Long myModificationTimestamp;
    private Long myAccessTimestamp;

    /** A new bookmark at the cursor, created now. */
    public Bookmark(Book book, String text, ZLTextWordCursor cursor, boolean visible) {
        this(-1, UUID.randomUUID().toString(), book.getId(), book.getTitle(), text, null, 1,
                cursor.getParagraphIndex(), cursor.getElementIndex(), cursor.getCharIndex(),
                System.currentTimeMillis(), null, null, visible);
    }

    /** A bookmark as stored. */
    public Bookmark(long id, String uid, long bookId, String bookTitle, String text, String sectionName, int styleId,
                    int paragraphIndex, int elementIndex, int charIndex,
                    long created, Long modified, Long accessed, boolean visible) {
        myId = id;
        Uid = uid != null ? uid : UUID.randomUUID().toString();
        BookId = bookId;
        BookTitle = bookTitle != null ? bookTitle : "";
        myText = text != null ? text : "";
        mySectionName = sectionName;
        myStyleId = styleId;
        ParagraphIndex = paragraphIndex;
        ElementIndex = elementIndex;
        CharIndex = charIndex;
        CreationTimestamp = created;
        myModificationTimestamp = modified;
        myAccessTimestamp = accessed;
        IsVisible = visible;
    }

    public long getId() {
        return myId;
    }

    /** Set by the collection when it stores the bookmark. */
    public void setId(long id) {
        myId = id;
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        final String t = text != null ? text : "";
        if (!t.equals(myText)) {
            myText = t;
            myModificationTimestamp = System.currentTimeMillis();
        }
    }

    /** The title of the book section the bookmark is in; may be null. */
    public String getSectionName() {
        return mySectionName;
    }

    public void setSectionName(String sectionName) {
        mySectionName = sectionName;
    }

    public int getStyleId() {
        return myStyleId;
    }

    public void setStyleId(int styleId) {
        if (styleId != myStyleId) {
            myStyleId = styleId;
            myModificationTimestamp = System.currentTimeMillis();
        }
    }

    public ZLTextWordCursor getPosition() {
        return new ZLTextWordCursor(ParagraphIndex, ElementIndex, CharIndex);
    }

    public void markAsAccessed() {
        myAccessTimestamp = System.currentTimeMillis();
    }

    /** Null for a modification or access that never happened; Latest is never null. */
    public Long getTimestamp(DateType type) {
        switch (type) {
            case Creation:
                return CreationTimestamp;
            case Modification:
                return myModificationTimestamp;
            case Access:
                return myAccessTimestamp;
            default:
                long latest = CreationTimestamp;
                if (myModificationTimestamp != null) {
                    latest = Math.max(latest, myModificationTimestamp);
                }
                if (myAccessTimestamp != null) {
                    latest = Math.max(latest, myAccessTimestamp);
                }
                return latest;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Bookmark && ((Bookmark) o).Uid.equals(Uid);
    }

    @Override
    public int hashCode() {
        return Uid.hashCode();
    }

    @Override
    public String toString() {
        return "Bookmark[" + Uid + ", book " + BookId + ", paragraph " + ParagraphIndex + ", " + myText + "]";
    }
}
