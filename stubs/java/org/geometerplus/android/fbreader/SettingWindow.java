/* Stand-in for the settings panel view of the project's FBReader add-ons (missing from the tree), written from SettingPopup. */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.util.AttributeSet;

/** The root view of the settings panel layout; fades in and out like the top bar. */
public class SettingWindow extends TopBarWindow {
    public SettingWindow(Context context) {
        super(context);
    }

    public SettingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
