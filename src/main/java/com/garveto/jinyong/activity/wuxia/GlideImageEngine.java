/*
 * Draws the picture selector's images through Glide. The selector calls these ImageEngine methods
 * with a context, a source string and a target ImageView, and each one builds a single Glide
 * request sized for its use, from album covers to full previews. The pause and resume pair act on
 * Glide's requests for the whole context rather than on one view.
 */
package com.garveto.jinyong.activity.wuxia;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * One shared instance. Every method returns early, requesting nothing, when ActivityCompatHelper.assertValidRequest(context) is
 * false.
 */
public class GlideImageEngine implements ImageEngine {

    /**
     * Image loader holder
     */
    private static final class SingletonHolder {
        /**
         * The JVM builds INSTANCE once, when getInstance first loads this holder class, so no
         * engine exists until one is asked for.
         */
        static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    /**
     * Private, so getInstance is the only way to get an engine.
     */
    private GlideImageEngine() {}

    public static GlideImageEngine getInstance(){
        return GlideImageEngine.SingletonHolder.INSTANCE;
    }


    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        // Cover thumbnails decode as a bitmap at 180 by 180, scaled by the 0.5 multiplier, which
        // gives about 90 by 90 pixels.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.assertValidRequest(context)) return;
        Glide.with(context).resumeRequests();
    }
}
