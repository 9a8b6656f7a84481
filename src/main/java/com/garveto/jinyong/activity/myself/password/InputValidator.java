/*
 * Static checks for the password-screen forms. Each one either shows a toast with the string
 * resource for the first rule that fails and returns false, or returns true. Callers chain them
 * with && so only one message appears at a time.
 */
package com.garveto.jinyong.activity.myself.password;

import android.content.Context;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.ToastUtils;

public class InputValidator {



    /**
     * Only the exact empty string fails here. There is no trim, so a name of only spaces passes,
     * unlike the password, phone and code checks.
     */
    public static boolean validateUsername(String username, Context context) {

        if ("".equals(username)) {
            ToastUtils.showToast(context, context.getString(R.string.dialog_username_space));
            return false;
        }
        return true;
    }

    public static boolean validatePassword(String password, Context context) {

        if ("".equals(password.trim())) {
            ToastUtils.showToast(context,context.getString(R.string.dialog_password_space));
            return false;
        }
        // Length is taken on the untrimmed text, so "abcde" fails, while "abcdef" or "  ab  " (six
        // characters) passes.
        if (password.length() <= 5) {
            ToastUtils.showToast(context, context.getString(R.string.dialog_change_password_new_password_length));
            return false;
        }
        return true;
    }


    public static boolean validatePhone(String phone, Context context) {

        if ("".equals(phone.trim())) {
            ToastUtils.showToast(context,context.getString(R.string.dialog_phone_space));
            return false;
        }
        return true;
    }



    public static boolean validateCheckCode(String code, Context context) {

        if ("".equals(code.trim())) {
            ToastUtils.showToast(context,context.getString(R.string.dialog_checkcode_space));
            return false;
        } else {
            return true;
        }
    }

    public static boolean validateEmail(String email, Context context) {


        if ("".equals(email)) {
            ToastUtils.showToast(context,context.getString(R.string.dialog_email_space));
            return false;
        } else {
            if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                ToastUtils.showToast(context,context.getString(R.string.dialog_email_err));
                return false;
            }
        }

        return true;
    }

    public static boolean validateNickname(String name, Context context) {
        if ("".equals(name)) {
            ToastUtils.showToast(context,context.getString(R.string.dialog_register_nick_space));
            return false;
        }
        return true;
    }



}
