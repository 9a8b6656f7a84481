/*
 * Static wrappers that configure Glide loads into views or targets with fallback drawables,
 * cross-fade animation and, for some, rounded corners or blur. The cover, icon, placeholder and
 * avatar loaders reject a null view up front, and cover, icon and avatar also cache both source
 * and transformed images and round corners through CircleTransform. The other loaders only guard
 * the context or activity, or nothing at all.
 */
package com.garveto.jinyong.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garveto.jinyong.R;

public class ImageLoader {
    public static void loadCover(Context context, ImageView imageView, Object imageUrl) {

        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.bg_logo_rect_h)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new com.bumptech.glide.load.resource.bitmap.FitCenter(context), new CircleTransform(context, 6))
                .crossFade()
                .into(imageView);
    }

    /**
     * The annotation reflects isDestroyed, which exists only from API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void loadImageForActivity(Activity activity, ImageView imageView, String imageUrl) {
        // Glide refuses to start loads for a destroyed activity, so the load is skipped and only
        // logged.
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(imageUrl)
                    .error(R.drawable.icon)
                    .crossFade()
                    .into(imageView);
        }else {
            LogUtils.error("ImageLoaderUtils", "Picture loading failed,activity is Destroyed");
        }
    }
    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        // A null context is logged instead of loaded, and the message appears only when LogUtils
        // is enabled.
        if (context != null) {
            Glide.with(context)
                    .load(imageUrl)
                    .error(R.drawable.icon)
                    .crossFade()
                    .into(imageView);
        }else {
            LogUtils.error("ImageLoaderUtils", "Picture loading failed,context is null");
        }
    }
    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String imageUrl, int loadingImageId, int errorImageId) {

        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(imageUrl)
                .placeholder(loadingImageId)
                .error(errorImageId)
                .crossFade()
                .into(imageView);
    }

    /**
     * Blurs the image with the given radius and sampling and delivers the drawable to a
     * caller-supplied target rather than a view, with resId shown on failure.
     */
    public static void loadTransformedImage(Context context, Object imageUrl, int radius, int sampling, int resId, com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> target) {
        Glide.with(context)
                .load(imageUrl)
                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(context, radius, sampling))
                .error(resId)
                .into(target);
    }

    public static void loadImageWithIcon(Context context, ImageView imageView, Object imageUrl) {

        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Same pipeline as loadCover, differing only in the error drawable.
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new com.bumptech.glide.load.resource.bitmap.FitCenter(context), new CircleTransform(context, 6))
                .crossFade()
                .into(imageView);
    }
    public static void loadAvatar(Context context, ImageView imageView, String strUrl ){
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(strUrl )
                .error(R.drawable.tou_small)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context, 50))
                .crossFade()
                .into(imageView);
    }
}
