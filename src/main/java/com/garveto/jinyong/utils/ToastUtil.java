package com.garveto.jinyong.utils;

import android.content.Context;

/**
 * The older name of the app's toast; it shows the same toast_view layout as ToastUtils.
 */
public class ToastUtil {

    public static void ToastShow(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
