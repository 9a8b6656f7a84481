/* Stand-in for FBReaderJ's BookEvent (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.book;

/** What changed in the book collection, as told to IBookCollection.Listener. */
public enum BookEvent {
    Added,
    Opened,
    ProgressUpdated,
    BookmarksUpdated
}
