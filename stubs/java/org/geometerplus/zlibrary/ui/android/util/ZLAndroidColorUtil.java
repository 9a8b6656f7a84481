/* Stand-in for FBReaderJ's ZLAndroidColorUtil (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.ui.android.util;

import android.graphics.Color;

import org.geometerplus.zlibrary.core.util.ZLColor;

public abstract class ZLAndroidColorUtil {
    /** The color as an opaque Android ARGB int. */
    public static int rgb(ZLColor color) {
        return color != null ? Color.rgb(color.Red, color.Green, color.Blue) : 0;
    }

    public static ZLColor fromAndroid(int argb) {
        return new ZLColor(Color.red(argb), Color.green(argb), Color.blue(argb));
    }
}
