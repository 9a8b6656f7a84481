/* Stand-in for FBReaderJ's ZLTextView (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

/**
 * A view over a ZLTextModel that keeps the reading position. This stand-in lays out one page per
 * paragraph: page n (from 1) is paragraph n - 1. Percentages are page * 100 / pages, so the last
 * page is 100.
 */
public class ZLTextView extends ZLView {
    /** Current page and page count, both from 1. */
    public static final class PagePosition {
        public final int Current;
        public final int Total;

        public PagePosition(int current, int total) {
            Current = current;
            Total = total;
        }
    }

    private volatile ZLTextModel myModel;
    private volatile ZLTextWordCursor myStartCursor = new ZLTextWordCursor(0, 0, 0);

    public ZLTextView(ZLApplication application) {
        super(application);
    }

    public synchronized void setModel(ZLTextModel model) {
        myModel = model;
        myStartCursor = new ZLTextWordCursor(0, 0, 0);
    }

    public final ZLTextModel getModel() {
        return myModel;
    }

    private int pageCount() {
        final ZLTextModel model = myModel;
        return model != null ? model.getParagraphsNumber() : 0;
    }

    /** The paragraph index is clamped to the model; negative indexes go to the start. */
    public synchronized void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
        final int count = pageCount();
        if (count == 0 || paragraphIndex < 0) {
            myStartCursor = new ZLTextWordCursor(0, 0, 0);
        } else if (paragraphIndex >= count) {
            myStartCursor = new ZLTextWordCursor(count - 1, 0, 0);
        } else {
            myStartCursor = new ZLTextWordCursor(paragraphIndex, Math.max(0, elementIndex), Math.max(0, charIndex));
        }
    }

    public final void gotoPosition(ZLTextWordCursor cursor) {
        gotoPosition(cursor.getParagraphIndex(), cursor.getElementIndex(), cursor.getCharIndex());
    }

    public final void gotoHome() {
        gotoPosition(0, 0, 0);
    }

    /** Pages count from 1. */
    public final void gotoPage(int page) {
        gotoPosition(page - 1, 0, 0);
    }

    /** Goes to the page at this percentage (0..100) of the book. */
    public final void gotoPageByPec(int percent) {
        final int count = pageCount();
        final int p = Math.max(0, Math.min(100, percent));
        gotoPage(Math.max(1, (p * count + 99) / 100));
    }

    /** The position where the shown page starts. */
    public final ZLTextWordCursor getStartCursor() {
        return myStartCursor;
    }

    public final PagePosition pagePosition() {
        final int count = pageCount();
        return new PagePosition(count == 0 ? 0 : myStartCursor.getParagraphIndex() + 1, count);
    }

    /** The position as text, e.g. "25%". */
    public final String pagePositionPec() {
        return pagePosition1() + "%";
    }

    /** The position in percent, 0..100, in the units of gotoPageByPec. */
    public final int pagePosition1() {
        final PagePosition position = pagePosition();
        return position.Total == 0 ? 0 : position.Current * 100 / position.Total;
    }

    /** The largest value of pagePosition1. */
    public final int pagePosition2() {
        return 100;
    }
}
