/*
 * Loads an image URL into an ImageView with Glide, through one overload per kind of host: Context,
 * Activity, androidx Fragment and platform Fragment. Each overload skips the load and logs an
 * error when its host is null or gone, and shows defaultResource if the load fails. One shared
 * instance is created on the first getInstance call and holds no state except the log tag.
 */
package com.garveto.jinyong.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/*
 *         single pattern
 */
public class GlideLoadUtils {
    private String tag = GlideLoadUtils.class.getSimpleName();

    /**
     * The JVM initialises this holder only on first access, so the instance is created lazily
     * without explicit locking.
     */
    private static class GlideLoadUtilsHolder {
        private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();
    }

    public static GlideLoadUtils getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }

    public void glideLoad(Context context, String url, ImageView imageView, int defaultResource) {
        if (context != null) {
            Glide.with(context).load(url).asBitmap().error(defaultResource).into(imageView);
        } else {
            LogUtil.e(tag, "Picture loading failed,context is null");
        }
    }

    @TargetApi(17)
    public void glideLoad(Activity activity, String url, ImageView imageView, int defaultResource) {
        // isDestroyed needs API 17. activity is dereferenced without a null check, so a null
        // argument throws instead of being logged.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(url).asBitmap().error(defaultResource).into(imageView);
        } else {
            LogUtil.e(tag, "Picture loading failed,activity is Destroyed");
        }
    }


    public void glideLoad(Fragment fragment, String url, ImageView imageView, int defaultResource) {
        if (fragment != null && fragment.getActivity() != null) {
            // The Fragment overloads need an attached fragment. Unlike the Context and Activity
            // ones, they skip asBitmap and fade in. Glide 3 knows only the support-library
            // Fragment, so an androidx Fragment's load is tied to its activity.
            Glide.with(fragment.getActivity()).load(url).error(defaultResource).crossFade().into(imageView);
        } else {
            LogUtil.e(tag, "Picture loading failed,fragment is null");
        }
    }

    public void glideLoad(android.app.Fragment fragment, String url, ImageView imageView,int defaultResource){
        if(fragment!=null&&fragment.getActivity()!=null){
            // Unlike the androidx overload, this hands the platform Fragment itself to Glide.
            Glide.with(fragment).load(url).error(defaultResource).crossFade().into(imageView);
        }else{
            LogUtil.e(tag, "Picture loading failed,android.app.Fragment is null");
        }
    }

}
