/*
 * Static input checks for the login, reset and register forms: each method returns true when its
 * field passes, and otherwise shows a toast with a string resource describing the problem and
 * returns false, so a caller can stop on the first failing check.
 */
package com.garveto.jinyong.activity.myself.password;

import android.content.Context;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.ToastUtil;

public class LoginInputValidation {
    public static boolean phoneNumber(String phoneNumber, Context context) {
        // The value is trimmed first, so whitespace-only input counts as empty; the argument must
        // not be null, since trim() is called on it.
        if("".equals(phoneNumber.trim())){
            ToastUtil.ToastShow(context,context.getString(R.string.dialog_phone_space));
            return false;
        }
        else {
            return true;
        }
    }

    public static boolean passWord(String passWord, Context context) {
        if("".equals(passWord.trim())){
            ToastUtil.ToastShow(context,context.getString(R.string.dialog_password_space));
            return false;
        }else if (passWord.length() <= 5) {
            ToastUtil.ToastShow(context,context.getString(R.string.dialog_change_password_new_password_length));
            return false;
        }
        return true;
    }
    public static boolean code(String code,Context context){
        if("".equals(code.trim())){
            ToastUtil.ToastShow(context,context.getString(R.string.dialog_checkcode_space));
            return false;
        }
        return true;
    }
    public static boolean email(String email,Context context){
        if ("".equals(email)){
            ToastUtil.ToastShow(context, context.getString(R.string.dialog_email_space));
            return false;
        }else if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
            ToastUtil.ToastShow(context, context.getString(R.string.dialog_email_err));
            return false;
        }
        return true;
    }
    public static boolean username(String username,Context context){
        // No trimming here, so a name of only spaces passes.
        if ("".equals(username)){
            ToastUtil.ToastShow(context, context.getString(R.string.dialog_username_space));
            return false;
        }
        return true;
    }
    public static boolean nickName(String nickName,Context context){
        if ("".equals(nickName)){
            ToastUtil.ToastShow(context, context.getString(R.string.dialog_register_nick_space));
            return false;
        }
        return true;
    }

}
