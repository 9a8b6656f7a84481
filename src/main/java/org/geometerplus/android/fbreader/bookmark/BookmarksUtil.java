/*
 * Paints a colour preview with a highlighting style's background colour, or transparent when the
 * style or its colour is null.
 */
package org.geometerplus.android.fbreader.bookmark;

import android.graphics.Color;

import org.geometerplus.fbreader.book.HighlightingStyle;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import yuku.ambilwarna.widget.AmbilWarnaPrefWidgetView;

abstract class BookmarksUtil {
	static void setupColorView(AmbilWarnaPrefWidgetView view, HighlightingStyle style) {
	Integer colorInt = null;
	if (style != null) {
		final ZLColor color = style.getBackgroundColor();
		if (color != null) {
			colorInt = ZLAndroidColorUtil.rgb(color);
		}
	}
	if (colorInt != null) {
		view.setBackgroundColor(colorInt);
	} else {
		view.setBackgroundColor(Color.TRANSPARENT);
	}
}
}
