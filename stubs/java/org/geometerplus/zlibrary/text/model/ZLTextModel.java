/* Stand-in for FBReaderJ's ZLTextModel (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The text of a book as a list of paragraphs. */
public class ZLTextModel {
    private final List<String> myParagraphs;

    public ZLTextModel(List<String> paragraphs) {
        myParagraphs = Collections.unmodifiableList(new ArrayList<String>(paragraphs));
    }

    public final int getParagraphsNumber() {
        return myParagraphs.size();
    }

    /** The paragraph's text, or "" for an index out of range. */
    public final String getParagraphText(int index) {
        return index >= 0 && index < myParagraphs.size() ? myParagraphs.get(index) : "";
    }
}
