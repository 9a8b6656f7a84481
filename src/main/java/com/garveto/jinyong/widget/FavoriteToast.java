/*
 * Shows a short centered toast saying a favorite was chosen or cancelled, picking the string by
 * the flag. A single static toast with a white text view is built once and reused, so each later
 * show only swaps the text.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.jinyong.R;

public class FavoriteToast {
    /**
     * Shared by every call; it stays null until the first show and is never cleared afterwards.
     */
    private static Toast toast = null;

    private static Toast getToast(Context context, Boolean isFavorite) {
        String text = context.getString(isFavorite
                ? R.string.toast_favorite_choose :
                R.string.toast_favorite_cancel);

        // Built only on the first call: the application context of the context passed then
        // supplies the styling for every later show.
        if (toast == null) {
            context = context.getApplicationContext();
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView tv = new TextView(context);
            int padding = (int) context.getResources().getDimension(R.dimen.favorite_toast_padding);
            tv.setBackgroundResource(R.drawable.favorite_background);
            // Vertical padding is half the horizontal padding from the dimension resource; integer
            // division drops an odd remainder.
            tv.setPadding(padding, padding / 2, padding, padding / 2);
            tv.setGravity(Gravity.CENTER);
            tv.setLineSpacing(context.getResources().getDimension(R.dimen.features_pager_padding), 1.2f);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(32);

            toast.setView(tv);
        }

        // The view set above is a TextView, so this cast holds for the reused toast.
        TextView tv = (TextView) toast.getView();
        tv.setText(text);
        return toast;
    }

    public static void show(Context context, Boolean isFavorite) {
        getToast(context, isFavorite).show();
    }
}
