package com.garveto.jinyong.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The older names of ImageLoader's loads, used by the first-generation lists and detail screens.
 */
public class ImageLoaderUtils {

    /**
     * A plain cover, with the app icon on error.
     */
    public static void display(Context context, ImageView imageView, String url) {
        ImageLoader.loadImage(context, imageView, url);
    }

    /**
     * A cover with rounded corners, with the app icon on error.
     */
    public static void displayRadiu(Context context, ImageView imageView, String url) {
        ImageLoader.loadImageWithIcon(context, imageView, url);
    }

    /**
     * A user's head, cut to a circle.
     */
    public static void touIcon(Context context, ImageView imageView, String url) {
        ImageLoader.loadAvatar(context, imageView, url);
    }
}
