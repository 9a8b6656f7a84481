/* Stand-in for FBReaderJ's AndroidFontUtil (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Typeface;

import java.util.List;

/** The font families the reader offers: Android's built-in sans-serif, serif and monospace. */
public abstract class AndroidFontUtil {
    private static final String[] FAMILIES = {"monospace", "sans-serif", "serif"};

    /** Adds the families not yet in the list, in alphabetical order. */
    public static void fillFamiliesList(List<String> families) {
        for (String family : FAMILIES) {
            if (!families.contains(family)) {
                families.add(family);
            }
        }
    }

    /** Maps older or alternative names to the family used, e.g. "Droid Serif" to "serif". */
    public static String realFontFamilyName(String fontFamily) {
        if (fontFamily == null) {
            return "sans-serif";
        }
        final String name = fontFamily.trim().toLowerCase();
        if (name.contains("mono") || name.equals("courier")) {
            return "monospace";
        }
        if (name.contains("sans") || name.equals("arial") || name.equals("helvetica")) {
            return "sans-serif";
        }
        if (name.contains("serif") || name.equals("times") || name.equals("georgia")) {
            return "serif";
        }
        return fontFamily;
    }

    public static Typeface typeface(String fontFamily) {
        return Typeface.create(realFontFamilyName(fontFamily), Typeface.NORMAL);
    }
}
