/* Stand-in for FBReaderJ's ViewUtil (not served by any registry), written for this project from its callers. */
package org.geometerplus.android.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** findViewById with the cast done, for list item views. */
public abstract class ViewUtil {
    public static View findView(View container, int id) {
        return container.findViewById(id);
    }

    public static TextView findTextView(View container, int id) {
        return (TextView) container.findViewById(id);
    }

    public static ImageView findImageView(View container, int id) {
        return (ImageView) container.findViewById(id);
    }
}
