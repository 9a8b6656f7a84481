/*
 * A Glide transformation that redraws a bitmap with rounded corners of a fixed radius given in dp,
 * keeping the source's own size.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransform extends BitmapTransformation {

    /**
     * Radius in physical pixels, computed once from the system display density; for example, a
     * density of 3.0 and 4 dp gives 12 px.
     */
    private float cornerRadius = 0;

    public CircleTransform(Context context) {
        this(context, 4);
    }
    public CircleTransform(Context context, int dp) {
        super(context);
        this.cornerRadius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null){
            return null;
        }
        // Reuses a pooled ARGB_8888 bitmap of equal size when one is available, otherwise
        // allocates a new one.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader maps the source pixels one-to-one onto the rounded rectangle drawn below.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createRoundedBitmap(pool, toTransform);
    }

    @Override
    public String getId() {
        // The cache key carries the rounded pixel radius, for example "...CircleTransform12", so
        // different radii are cached separately.
        return getClass().getName() + Math.round(cornerRadius);
    }
}
