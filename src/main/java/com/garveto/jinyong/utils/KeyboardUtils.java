/*
 * Shows or hides an input panel together with the soft keyboard. hideInput hides the container,
 * clears the field when one is given and dismisses the keyboard; showInput shows the container,
 * focuses the field and forces the keyboard up.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideInput(Context context, ViewGroup viewGroup, EditText et){
        viewGroup.setVisibility(View.GONE);
        if(et != null) et.setText("");
        InputMethodManager imm1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);
    }

    public static void showInput(Context context, ViewGroup viewGroup, EditText et){
        viewGroup.setVisibility(View.VISIBLE);
        // Unlike in hideInput, et must be non-null here.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus(); //获取焦点
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }
}
