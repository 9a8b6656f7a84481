/* Stand-in for ZoomPreviewPicture's ZoomMediaLoader (not served by any registry), written for this project from its callers. */
package com.previewlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.imageload.ImageLoadCallback;
import app.imageload.ImageLoader;

import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Holds the loader the preview pages use. The app calls
 * ZoomMediaLoader.getInstance().init(loader) before GPreviewBuilder.start().
 */
public final class ZoomMediaLoader {

    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();

    private volatile IZoomMediaLoader loader;

    private ZoomMediaLoader() {
    }

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    /**
     * Installs one of the app's own app.imageload loaders (GlideImageLoader): display goes to
     * loadImage, GIFs to preloadImage, onStop to cancelRequests; clearMemory does nothing. That
     * loader ends a load it finished with onLoadStarted() and one that failed with onLoaded(null),
     * so those become onResourceReady() and onLoadFailed(null); a drawable given to onLoaded
     * counts as shown.
     */
    public void init(final ImageLoader imageLoader) {
        this.loader = new IZoomMediaLoader() {
            @Override
            public void displayImage(Fragment fragment, String path, ImageView imageView, MySimpleTarget simpleTarget) {
                imageLoader.loadImage(fragment, path, imageView, toCallback(simpleTarget));
            }

            @Override
            public void displayGifImage(Fragment fragment, String path, ImageView imageView, MySimpleTarget simpleTarget) {
                imageLoader.preloadImage(fragment, path, imageView, toCallback(simpleTarget));
            }

            @Override
            public void onStop(Fragment fragment) {
                imageLoader.cancelRequests(fragment);
            }

            @Override
            public void clearMemory(Context c) {
                // ImageLoader has no call for dropping caches.
            }
        };
    }

    private static ImageLoadCallback toCallback(final MySimpleTarget target) {
        return new ImageLoadCallback() {
            @Override
            public void onLoadStarted() {
                target.onResourceReady();
            }

            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    target.onResourceReady();
                } else {
                    target.onLoadFailed(null);
                }
            }
        };
    }

    /** The installed loader; init must have been called. */
    public IZoomMediaLoader getLoader() {
        IZoomMediaLoader current = loader;
        if (current == null) {
            throw new IllegalStateException("ZoomMediaLoader.getInstance().init(...) was not called");
        }
        return current;
    }
}
