package com.garveto.jinyong.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * The older names of the like marker (zan = like) in the first-generation comment lists; each
 * sets icon and colour through LikeIconHelper.
 */
public class ZanChooseUtils {

    public static void hasZan(Context context, TextView view) {
        LikeIconHelper.setLiked(context, view);
    }

    public static void noZan(Context context, TextView view) {
        LikeIconHelper.setUnliked(context, view);
    }

    public static void addZan(Context context, TextView view) {
        LikeIconHelper.setLiked(context, view);
    }

    public static void delZan(Context context, TextView view) {
        LikeIconHelper.setUnliked(context, view);
    }
}
