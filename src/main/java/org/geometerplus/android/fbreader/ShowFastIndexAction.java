/*
 * A reader action that opens the fast index through the hosting activity. It is offered only when
 * the current view's text model exists and holds at least one paragraph.
 */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextView;

class ShowFastIndexAction extends FBAndroidAction {
    ShowFastIndexAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    public boolean isVisible() {
        // Casts the current view to a text view, so this check relies on the current view being a
        // ZLTextView.
        final ZLTextView textView = (ZLTextView) Reader.getCurrentView();
        final ZLTextModel textModel = textView.getModel();
        return textModel != null && textModel.getParagraphsNumber() != 0;
    }

    @Override
    protected void run(Object... params) {
        BaseActivity.fastindex();
    }
}
