/* Stand-in for ZoomPreviewPicture's MySimpleTarget (not served by any registry), written for this project from its callers. */
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/** Told by an IZoomMediaLoader how a load into the preview page ended. */
public interface MySimpleTarget {

    /** The image is shown. */
    void onResourceReady();

    /** The load failed; errorDrawable may be null. */
    void onLoadFailed(Drawable errorDrawable);
}
