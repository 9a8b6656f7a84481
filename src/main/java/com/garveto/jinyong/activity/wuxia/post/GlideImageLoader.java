package com.garveto.jinyong.activity.wuxia.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.imageload.ImageLoadCallback;
import app.imageload.ImageLoader;

import com.bumptech.glide.l_2;
import com.bumptech.glide.request.f_2;
import com.bumptech.glide.request.target.m_2;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;

/**
 * Both load methods build their request from the application instance, so the fragment argument is
 * used only by cancelRequests.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void init(@NonNull Context context) {
        l_2.o(context).n();
    }

    @Override
    public void loadImage(Fragment mFragment, String url, ImageView imageView, final ImageLoadCallback callback) {
        // The callback is never given a bitmap. onLoaded always receives null.
        l_2.K(MyApplication.getInstance()).D(url).I0().y(R.drawable.ic_launcher).G(new f_2<String, Bitmap>() {
        
            @Override
            public boolean a(Exception e, String model, m_2<Bitmap> target, boolean isFirstResource) {
                callback.onLoaded(null);
                return false;
            }

            @Override
            public boolean b(Bitmap resource, String model, m_2<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                callback.onLoadStarted();
                return false;
            }
        }).E(imageView);
    }

    @Override
    public void cancelRequests(@NonNull Fragment mFragment) {
        l_2.L(mFragment).onStop();
    }

    @Override
    public void preloadImage(@NonNull Fragment mFragment, @NonNull String url, ImageView imageView, @NonNull final ImageLoadCallback callback) {
        // Compared with loadImage, the callbacks are reversed. The method taking an Exception
        // calls onLoadStarted, and the one taking the resource calls onLoaded(null).
        l_2.K(MyApplication.getInstance()).D(url).J0().u(com.bumptech.glide.load.engine.c_2.SOURCE).y(R.drawable.ic_launcher).v().G(new f_2<String, com.bumptech.glide.load.resource.gif.b_2>() {
           
            @Override
            public boolean a(Exception e, String model, m_2<com.bumptech.glide.load.resource.gif.b_2> target, boolean isFirstResource) {
                callback.onLoadStarted();
                return false;
            }

            @Override
            public boolean b(com.bumptech.glide.load.resource.gif.b_2 resource, String model, m_2<com.bumptech.glide.load.resource.gif.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                callback.onLoaded(null);
                return false;
            }
        }).E(imageView);
    }
}
