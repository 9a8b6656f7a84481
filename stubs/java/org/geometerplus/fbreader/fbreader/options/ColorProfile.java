/* Stand-in for FBReaderJ's ColorProfile (not served by any registry), written for this project from its callers. */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLColorOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.core.util.ZLColor;

/** The colors of a named profile: "defaultLight" (day) or "defaultDark" (night). */
public class ColorProfile {
    public static final String DAY = "defaultLight";
    public static final String NIGHT = "defaultDark";

    public final String Name;
    /** A wallpaper file or name; "" for a plain background color. */
    public final ZLStringOption WallpaperOption;
    public final ZLColorOption BackgroundOption;
    public final ZLColorOption RegularTextOption;

    public ColorProfile(String name) {
        Name = name;
        final boolean night = NIGHT.equals(name);
        WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", "");
        BackgroundOption = new ZLColorOption("Colors", name + ":Background",
                night ? new ZLColor(0, 0, 0) : new ZLColor(255, 255, 255));
        RegularTextOption = new ZLColorOption("Colors", name + ":Text",
                night ? new ZLColor(192, 192, 192) : new ZLColor(0, 0, 0));
    }
}
