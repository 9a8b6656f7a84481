/* Stand-in for FBReaderJ's ZLTextWordCursor (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.text.view;

/** A position in a text: paragraph, word (element) and character, all counted from 0. */
public final class ZLTextWordCursor {
    private final int myParagraphIndex;
    private final int myElementIndex;
    private final int myCharIndex;

    public ZLTextWordCursor(int paragraphIndex, int elementIndex, int charIndex) {
        myParagraphIndex = paragraphIndex;
        myElementIndex = elementIndex;
        myCharIndex = charIndex;
    }

    public int getParagraphIndex() {
        return myParagraphIndex;
    }

    public int getElementIndex() {
        return myElementIndex;
    }

    public int getCharIndex() {
        return myCharIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ZLTextWordCursor)) {
            return false;
        }
        final ZLTextWordCursor c = (ZLTextWordCursor) o;
        return myParagraphIndex == c.myParagraphIndex && myElementIndex == c.myElementIndex && myCharIndex == c.myCharIndex;
    }

    @Override
    public int hashCode() {
        return (myParagraphIndex * 31 + myElementIndex) * 31 + myCharIndex;
    }

    @Override
    public String toString() {
        return "ZLTextWordCursor(" + myParagraphIndex + ", " + myElementIndex + ", " + myCharIndex + ")";
    }
}
