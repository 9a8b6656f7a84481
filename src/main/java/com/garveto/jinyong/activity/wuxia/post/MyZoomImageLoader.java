/*
 * Loads preview images into an ImageView through Glide 3 and reports each outcome to the preview
 * library's MySimpleTarget. Still images are decoded as bitmaps. Animated images are decoded as
 * GIFs with source-level disk caching and no transition. Every listener returns false, so Glide
 * still places the loaded resource, or the ic_launcher error drawable, into the view after the
 * callback has run. onStop and clearMemory pass lifecycle and memory calls straight on to Glide.
 */
package com.garveto.jinyong.activity.wuxia.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class MyZoomImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment fragment, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        // The request is built from the application instance rather than from the fragment, so its
        // lifetime follows the application rather than the fragment's lifecycle.
        Glide.with(MyApplication.getInstance()).load(path)
                .asBitmap()
                .error(R.drawable.ic_launcher)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // The target gets null rather than an error drawable; the visible
                            // error image comes from Glide, because returning false lets it apply
                            // R.drawable.ic_launcher itself.
                            simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void displayGifImage(Fragment fragment, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        Glide.with(MyApplication.getInstance()).load(path)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_launcher)
                .dontAnimate()
                .listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onStop(Fragment fragment) {
        // Unlike the display methods, this call is scoped to the given fragment's activity rather
        // than the application (Glide 3 knows only the support-library Fragment).
        Glide.with(fragment.getActivity())
                .onStop();
    }

    @Override
    public void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }
}
