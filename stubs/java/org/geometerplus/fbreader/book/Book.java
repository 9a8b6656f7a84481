/* Stand-in for FBReaderJ's Book (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.util.RationalNumber;

/**
 * A book of the collection. In this project the id is the app's own book id (the "book_id" extra
 * the reader is opened with), so bookmarks can be matched with downloaded e-books by id.
 */
public class Book {
    private final long myId;
    private final String myPath;
    private volatile String myTitle;
    private volatile RationalNumber myProgress = new RationalNumber(0, 1);
    private volatile long myLastOpened;

    public Book(long id, String path, String title) {
        myId = id;
        myPath = path != null ? path : "";
        myTitle = title != null ? title : "";
    }

    public long getId() {
        return myId;
    }

    /** The file the book was last opened from. */
    public String getPath() {
        return myPath;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title != null ? title : "";
    }

    /** Never null; 0/1 until a position was stored. */
    public RationalNumber getProgress() {
        return myProgress;
    }

    public void setProgress(RationalNumber progress) {
        if (progress != null) {
            myProgress = progress;
        }
    }

    /** When the book was last opened, in milliseconds; 0 if never. */
    public long getLastOpened() {
        return myLastOpened;
    }

    public void setLastOpened(long timestamp) {
        myLastOpened = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Book && ((Book) o).myId == myId;
    }

    @Override
    public int hashCode() {
        return (int) (myId ^ (myId >>> 32));
    }

    @Override
    public String toString() {
        return "Book[" + myId + ", " + myTitle + ", " + myPath + "]";
    }
}
