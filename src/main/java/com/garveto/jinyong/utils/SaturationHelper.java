/*
 * Applies a saturation color filter to a view by drawing it into a hardware layer whose paint
 * carries the filter. One lazily built shared instance serves all callers, and applySaturation
 * reuses the same Paint and ColorMatrix on every call.
 */
package com.garveto.jinyong.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class SaturationHelper {
    private static SaturationHelper instance;

    private final Paint paint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    private SaturationHelper() {
    }

    public static SaturationHelper getInstance() {
        // The null check runs under the class lock on every call, so two threads can't each build
        // an instance.
        synchronized (SaturationHelper.class) {
            if (instance == null) {
                instance = new SaturationHelper();
            }
        }
        return instance;
    }

    /**
     * @param saturation saturation 参数表示饱和度，默认为1，即饱和度不变。
     *                   饱和度为0，则图像为灰度图。
     *                   饱和度小于0，图像出现反色效果。
     *                   饱和度大于1，图像过度饱和。
     */
    public void applySaturation(View view, float saturation) {
        colorMatrix.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // A hardware layer composites the whole view through this paint, so the filter also
        // affects all of its children.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
