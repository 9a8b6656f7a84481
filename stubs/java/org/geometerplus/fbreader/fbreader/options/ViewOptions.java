/* Stand-in for FBReaderJ's ViewOptions (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/** Display options; any instance reads and writes the same stored values. */
public class ViewOptions {
    /** "defaultLight" or "defaultDark". */
    public final ZLStringOption ColorProfileName = new ZLStringOption("Options", "ColorProfile", ColorProfile.DAY);

    private final ZLTextStyleCollection myTextStyleCollection = new ZLTextStyleCollection("Style");

    public ZLTextStyleCollection getTextStyleCollection() {
        return myTextStyleCollection;
    }

    /** The profile named by ColorProfileName now. */
    public ColorProfile getColorProfile() {
        return new ColorProfile(ColorProfileName.getValue());
    }
}
