/* Stand-in for the fast-index panel view of the project's FBReader add-ons (missing from the tree), written from FastIndexPopup. */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.util.AttributeSet;

/** The root view of the fast-index panel layout; fades in and out like the top bar. */
public class FastIndexWindow extends TopBarWindow {
    public FastIndexWindow(Context context) {
        super(context);
    }

    public FastIndexWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastIndexWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
