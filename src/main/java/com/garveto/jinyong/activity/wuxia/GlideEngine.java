/*
 * Image loader for the picture-selector library's ImageEngine, built on Glide. Every method first
 * calls ActivityCompatHelper.assertValidRequest(context) and returns silently when it fails, so
 * nothing is loaded, paused or resumed for that context. The class is a lazily created singleton
 * reached through createGlideEngine().
 */
package com.garveto.jinyong.activity.wuxia;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }


    /**
     * Caps the decode size at maxWidth by maxHeight instead of the view's own measured size.
     */
    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth,
                          int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The request is decoded as a bitmap and overridden to 180 by 180. sizeMultiplier(0.5f)
        // then halves that target, so the cover is requested at about 90 by 90 pixels.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The request is decoded at 200 by 200, and centerCrop fills the cell by trimming the
        // longer side.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .into(imageView);
    }


    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Pauses the requests Glide tracks for this context. resumeRequests must be called later
        // to restart them.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    /**
     * Private, so createGlideEngine() is the only way to get an instance.
     */
    private GlideEngine() {
    }

    /**
     * The JVM initializes this holder on the first createGlideEngine() call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static final class InstanceHolder {
        static final GlideEngine instance = new GlideEngine();
    }

    public static GlideEngine createGlideEngine() {
        return GlideEngine.InstanceHolder.instance;
    }
}
