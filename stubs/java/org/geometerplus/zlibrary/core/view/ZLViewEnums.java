/* Stand-in for FBReaderJ's ZLViewEnums (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.view;

public interface ZLViewEnums {
    /** Page-turn animations; the names are the values stored in the options. */
    enum Animation {
        none, curl, slide, shift
    }
}
