package com.garveto.jinyong.utils;

import android.content.Context;

/**
 * dp to pixel conversion and screen sizes, in pixels.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 12dp at density 2.75 gives 33.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * The height of the status bar in pixels, from the system dimension status_bar_height; 0 when
     * the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return ViewUtils.getScreenHeight(context);
    }
}
