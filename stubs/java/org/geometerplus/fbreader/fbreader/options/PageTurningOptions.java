/* Stand-in for FBReaderJ's PageTurningOptions (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public class PageTurningOptions {
    /** Pages turn sideways when true, up and down when false. */
    public final ZLBooleanOption Horizontal = new ZLBooleanOption("Options", "HorizontalScrolling", true);
    public final ZLEnumOption<ZLViewEnums.Animation> Animation_2 =
            new ZLEnumOption<ZLViewEnums.Animation>("Options", "Animation", ZLViewEnums.Animation.slide);
}
