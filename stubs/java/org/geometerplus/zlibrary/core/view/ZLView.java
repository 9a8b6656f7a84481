/* Stand-in for FBReaderJ's ZLView (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.view;

import org.geometerplus.zlibrary.core.application.ZLApplication;

/** A view that the application shows through its ZLViewWidget. */
public abstract class ZLView {
    public final ZLApplication Application;

    protected ZLView(ZLApplication application) {
        Application = application;
    }
}
