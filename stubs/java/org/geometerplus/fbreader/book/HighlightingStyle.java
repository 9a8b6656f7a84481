/* Stand-in for FBReaderJ's HighlightingStyle (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.util.ZLColor;

/** How bookmarks of one style id are marked in the text; a null color means none. */
public class HighlightingStyle {
    public final int Id;
    private final String myName;
    private final ZLColor myBackgroundColor;
    private final ZLColor myForegroundColor;

    public HighlightingStyle(int id, String name, ZLColor backgroundColor, ZLColor foregroundColor) {
        Id = id;
        myName = name;
        myBackgroundColor = backgroundColor;
        myForegroundColor = foregroundColor;
    }

    public String getName() {
        return myName;
    }

    public ZLColor getBackgroundColor() {
        return myBackgroundColor;
    }

    public ZLColor getForegroundColor() {
        return myForegroundColor;
    }
}
