/*
 * Shows a short label in a non-touchable PopupWindow just above a view, moves it up by its own
 * height while fading it out over DURATION, and dismisses the window after the animation ends.
 */
package com.garveto.jinyong.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "+1" (liked) or "-1" (like taken back) that floats up from a like counter and fades out.
 */
public class GoodPopupWindow {

    private static final long DURATION = 800;

    /**
     * No instances; show is called statically.
     */
    private GoodPopupWindow() {
    }

    public static void show(View anchor, boolean good) {
        // An unattached anchor has no window to hang the popup on, so nothing is shown.
        if (anchor.getWindowToken() == null) {
            return;
        }
        TextView textView = new TextView(anchor.getContext());
        textView.setText(good ? "+1" : "-1");
        textView.setTextColor(good ? 0xFFE66A17 : Color.GRAY);
        textView.setTextSize(16);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        // The label is measured before showing because the offsets below need its size.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final PopupWindow popupWindow = new PopupWindow(textView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(false);
        // just above the anchor, centred on it
        int xOff = (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup under the anchor, so moving up by both heights lands it
        // just above. Example: an anchor of 100 x 40 and a label of 30 x 20 give xOff 35 and yOff
        // -60.
        int yOff = -anchor.getHeight() - textView.getMeasuredHeight();
        popupWindow.showAsDropDown(anchor, xOff, yOff);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new TranslateAnimation(0, 0, 0, -textView.getMeasuredHeight()));
        animation.addAnimation(new AlphaAnimation(1f, 0f));
        animation.setDuration(DURATION);
        // Keeps the faded end state until the window is dismissed, so the label does not flash
        // back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // dismissing inside the callback of the view being animated is not safe
                dismissLater(popupWindow);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        textView.startAnimation(animation);
    }

    private static void dismissLater(final PopupWindow popupWindow) {
        popupWindow.getContentView().post(new Runnable() {
            @Override
            public void run() {
                // The window may already be gone by the time this runs, so dismiss only while it
                // still shows.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
