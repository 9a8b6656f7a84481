/*
 * Shows short toasts using a view inflated from a layout resource. The message goes into the
 * TextView with id tv, colored R.color.bar, and the toast sits at the bottom center, 320 pixels
 * up. Both showToast variants use R.layout.toast_view.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.jinyong.R;

public class ToastUtils {

    /**
     * 显示toast
     */
    public static void showToastResource(Context context, int message) {
        // message is a string resource id, resolved to text before the toast is built.
        String msg = context.getString(message);
        showToastWithLayout(context, msg, R.layout.toast_view);
    }

    public static void showToast(Context context, String message) {
        showToastWithLayout(context, message, R.layout.toast_view);
    }

    /**
     * 使用指定布局显示toast
     */
    public static void showToastWithLayout(Context context, String message, int layout) {
        Toast toast = new Toast(context);
        View contentView = LayoutInflater.from(context)
                .inflate(layout, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv);
        textView.setText(message);
        textView.setTextColor(context.getResources().getColor(R.color.bar));
        Toast mToast = new Toast(context);
        // Gravity places the toast at the bottom centre, and the y offset of 320 pixels moves it
        // up from the bottom edge.
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 320);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(contentView);
        mToast.show();
    }
}
