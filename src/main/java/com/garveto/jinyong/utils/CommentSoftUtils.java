package com.garveto.jinyong.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Shows and hides a comment input bar together with the soft keyboard (KeyboardUtils).
 */
public class CommentSoftUtils {

    /**
     * Shows the bar, focuses the field and opens the keyboard.
     */
    public static void showCommentView(Context context, ViewGroup commentLayout, EditText editText) {
        KeyboardUtils.showInput(context, commentLayout, editText);
    }

    /**
     * Hides the bar and the keyboard; a given field is also cleared (null leaves no field to
     * clear).
     */
    public static void hideCommentView(Context context, ViewGroup commentLayout, EditText editText) {
        KeyboardUtils.hideInput(context, commentLayout, editText);
    }
}
