package com.garveto.jinyong.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.garveto.jinyong.R;

/**
 * The like marker of a comment row: the hand icon left of the like count, orange when the user
 * has liked the comment and light otherwise.
 */
public class LikeIconHelper {

    /**
     * Icon only; the caller sets the text colour.
     */
    public static void setLikedIcon(Context context, TextView view) {
        setLeftIcon(context, view, R.drawable.icon_comment_like_org);
    }

    public static void setUnlikedIcon(Context context, TextView view) {
        setLeftIcon(context, view, R.drawable.icon_comment_like_light);
    }

    /**
     * Icon and text colour, with the colours of the comment lists (e66a17 liked, 757270 not).
     */
    public static void setLiked(Context context, TextView view) {
        setLikedIcon(context, view);
        view.setTextColor(context.getResources().getColor(R.color.e66a17));
    }

    public static void setUnliked(Context context, TextView view) {
        setUnlikedIcon(context, view);
        view.setTextColor(context.getResources().getColor(R.color._757270));
    }

    private static void setLeftIcon(Context context, TextView view, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing unless the drawable has bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
