package com.garveto.jinyong.activity.wuxia;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.l_2;
import com.luck.picture.lib.engine.f_2;

/**
 * One shared instance. Every method returns early, requesting nothing, when a_2.a(context) is
 * false.
 */
public class GlideImageEngine implements f_2 {

    /**
     * Image loader holder
     */
    private static final class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created lazily, and class initialization makes that happen once even across threads.
         */
        static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GlideImageEngine() {}

    public static GlideImageEngine getInstance(){
        return GlideImageEngine.SingletonHolder.INSTANCE;
    }


    @Override
    public void d(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.a_2.a(context)) return;
        // Fixed arguments 180, 180 and 0.5f, whatever the view's size.
        l_2.K(context)
                .D(url)
                .I0()
                .J(180, 180)
                .Q(0.5f)
                .E(imageView);
    }

    @Override
    public void e(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!com.luck.picture.lib.utils.a_2.a(context)) return;
        // Size comes from the caller's maxWidth and maxHeight.
        l_2.K(context)
                .D(url)
                .J(maxWidth, maxHeight)
                .E(imageView);
    }

    @Override
    public void b(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.a_2.a(context)) return;
        l_2.K(context)
                .D(url)
                .E(imageView);
    }

    @Override
    public void f(Context context, String url, ImageView imageView) {
        if (!com.luck.picture.lib.utils.a_2.a(context)) return;
        // Fixed 200, 200 arguments here.
        l_2.K(context)
                .D(url)
                .J(200, 200)
                .h()
                .E(imageView);
    }

    @Override
    public void a(Context context) {
        if (!com.luck.picture.lib.utils.a_2.a(context)) return;
        l_2.K(context).M();
    }

    @Override
    public void c(Context context) {
        if (!com.luck.picture.lib.utils.a_2.a(context)) return;
        l_2.K(context).O();
    }
}
