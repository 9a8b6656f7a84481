/* Stand-in for FBReaderJ's ZLTextBaseStyle (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.text.view.style;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;

/** The text style all other styles start from: font family and size. */
public class ZLTextBaseStyle {
    public final ZLStringOption FontFamilyOption;
    public final ZLIntegerRangeOption FontSizeOption;

    public ZLTextBaseStyle(String group, String fontFamily, int fontSize) {
        FontFamilyOption = new ZLStringOption(group, "Base:fontFamily", fontFamily);
        FontSizeOption = new ZLIntegerRangeOption(group, "Base:fontSize", 10, 50, fontSize);
    }
}
