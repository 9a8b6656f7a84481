/*
 * Adapts Glide 3 to the ImageLoader interface, which PostDetailActivity hands to ZoomMediaLoader.
 * init empties Glide's memory cache. loadImage decodes a URL as a still bitmap and preloadImage
 * decodes it as a GIF, each into the given ImageView with the launcher icon on error.
 * cancelRequests pauses the requests of the fragment's activity. Both loads report back through
 * the ImageLoadCallback: a failure calls onLoaded(null), and a finished resource calls
 * onLoadStarted.
 */
package com.garveto.jinyong.activity.wuxia.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.imageload.ImageLoadCallback;
import app.imageload.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void init(@NonNull Context context) {
        // Drops the decoded images held in memory; the disk cache is left as it is.
        Glide.get(context).clearMemory();
    }

    @Override
    public void loadImage(Fragment mFragment, String url, ImageView imageView, final ImageLoadCallback callback) {
        // The request is tied to the application rather than to mFragment, so its lifetime follows
        // the application, not the fragment.
        Glide.with(MyApplication.getInstance()).load(url).asBitmap().error(R.drawable.ic_launcher).listener(new RequestListener<String, Bitmap>() {
        
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                callback.onLoaded(null);
                // Returning false lets Glide go on as usual and put the error drawable or the
                // bitmap into imageView.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                callback.onLoadStarted();
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void cancelRequests(@NonNull Fragment mFragment) {
        // Glide 3 knows only the support-library Fragment, so the fragment's activity is used.
        Glide.with(mFragment.getActivity()).onStop();
    }

    @Override
    public void preloadImage(@NonNull Fragment mFragment, @NonNull String url, ImageView imageView, @NonNull final ImageLoadCallback callback) {
        // SOURCE caches the downloaded bytes rather than decoded frames, and dontAnimate skips the
        // fade-in.
        Glide.with(MyApplication.getInstance()).load(url).asGif().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).error(R.drawable.ic_launcher).dontAnimate().listener(new RequestListener<String, com.bumptech.glide.load.resource.gif.GifDrawable>() {
           
            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                callback.onLoaded(null);
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, String model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                callback.onLoadStarted();
                return false;
            }
        }).into(imageView);
    }
}
