/* Stand-in for FBReaderJ's ZLTextStyleCollection (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.text.view.style;

public class ZLTextStyleCollection {
    private final ZLTextBaseStyle myBaseStyle;

    public ZLTextStyleCollection(String group) {
        myBaseStyle = new ZLTextBaseStyle(group, "sans-serif", 22);
    }

    public ZLTextBaseStyle getBaseStyle() {
        return myBaseStyle;
    }
}
