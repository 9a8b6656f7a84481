/*
 * Persists login details in one private SharedPreferences file: a username and password pair, an
 * authorization string, and a LoginTo object stored as Gson JSON under a constant key. Every write
 * ends in commit, so it is finished before the method returns, and passing null to the private
 * save helper deletes the key instead of storing it.
 */
package com.garveto.jinyong.v3.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garveto.jinyong.entity.LoginTo;

public class UserInfoDao {
    
    private static final String SaveFileName = "UserInfo";
    private static final String loginTo = "com.garveto.jinyong.to.LoginTo";
    
    
    /**
     * Index 0 holds the username and index 1 the password; either slot is null when that key was
     * never saved or has been removed.
     */
    public static String[] getUser(Context context){
        String[] user = new String[2];
        SharedPreferences sp = getSharedPreferences(context);
        user[0] = sp.getString("username", null);
        user[1] = sp.getString("userpwd", null);
        return user;
    }
    
    public static void saveUser(Context context, String username, String userpwd){
        getSharedPreferences(context).edit().putString("username", username)
        .putString("userpwd", userpwd).commit();
    }

    /**
     * Removes the password, stored LoginTo and authorization but keeps the username, so getUser
     * afterwards returns the name with a null password.
     */
    public static void loginOut(Context context){
        getSharedPreferences(context).edit().remove("userpwd").remove(loginTo).remove("Authorization").commit();
    }
    
    public static void saveAuthorization(Context context, String Authorization){
        save(context, "Authorization", Authorization);
    }
    public static String getAuthorization(Context context){
        return get(context, "Authorization");
    }
    
    /**
     * A null argument deletes the stored entry, the same as clearUserData.
     */
    public static void saveUserData(Context context, LoginTo loginTo){
        if(loginTo != null){
            save(context, UserInfoDao.loginTo, new Gson().toJson(loginTo));
        }else
            save(context, UserInfoDao.loginTo, null);
    }
    
    /**
     * Returns null when nothing is stored; otherwise Gson rebuilds the object from the JSON that
     * saveUserData wrote.
     */
    public static LoginTo getUserData(Context context){
        String loginto = get(context, loginTo);
        LoginTo lt = null;
        if(loginto != null){
            lt = new Gson().fromJson(loginto, LoginTo.class);
        }
        return lt;
    }
    public static void clearUserData(Context context){
        save(context, loginTo, null);
    }
    
    
    private static String get(Context context, String key){
        return getSharedPreferences(context).getString(key,null);
    }
    // a null value removes the key
    private static void save(Context context, String key, String value){
        if(value == null)
            getSharedPreferences(context).edit().remove(key).commit();
        else
            getSharedPreferences(context).edit().putString(key, value).commit();    
    }
    
    private static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences(SaveFileName, Context.MODE_PRIVATE);
    }
}
