/* Stand-in for ZoomPreviewPicture's IZoomMediaLoader (not served by any registry), written for this project from its callers. */
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * The image loading the app plugs into the preview (see ZoomMediaLoader.init). The loader puts
 * the image into imageView itself and then tells simpleTarget.
 */
public interface IZoomMediaLoader {

    void displayImage(Fragment fragment, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment fragment, String path, ImageView imageView, MySimpleTarget simpleTarget);

    /** The page stopped: pending loads for it may be paused. */
    void onStop(Fragment fragment);

    /** The preview closed: memory caches may be dropped. */
    void clearMemory(Context c);
}
