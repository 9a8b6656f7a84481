/* Stand-in for FBReaderJ's FBReaderIntents (not served by any registry), written for this project from its callers. */
package org.geometerplus.android.fbreader.api;

import android.content.Intent;

import java.io.Serializable;

import org.geometerplus.fbreader.book.Bookmark;

/** Names used in the intents that open the reader, and the bookmark extra. */
public abstract class FBReaderIntents {
    public static final String DEFAULT_PACKAGE = "org.geometerplus.zlibrary.ui.android";

    public interface Action {
        String VIEW = "android.fbreader.action.VIEW";
    }

    public interface Key {
        /** The app's book id, a number (long or int). */
        String BOOK_ID = "book_id";
        String BOOKMARK = "fbreader.bookmark";
    }

    private static volatile String ourPackage = DEFAULT_PACKAGE;

    /** The package the reader runs in (this app's own); set once at start-up. */
    public static void setPackAge(String packageName) {
        if (packageName != null && packageName.length() > 0) {
            ourPackage = packageName;
        }
    }

    public static String getPackage() {
        return ourPackage;
    }

    /** An intent for the action, addressed to the reader's package. */
    public static Intent defaultIntent(String action) {
        return new Intent(action).setPackage(ourPackage);
    }

    /** The reader opens the book at this bookmark. */
    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        intent.putExtra(Key.BOOKMARK, (Serializable) bookmark);
    }

    /** The bookmark put by putBookmarkExtra, or null. */
    public static Bookmark getBookmarkExtra(Intent intent) {
        final Object extra = intent != null ? intent.getSerializableExtra(Key.BOOKMARK) : null;
        return extra instanceof Bookmark ? (Bookmark) extra : null;
    }
}
