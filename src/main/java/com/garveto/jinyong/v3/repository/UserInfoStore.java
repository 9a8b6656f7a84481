/*
 * Persists login data as strings in the private SharedPreferences file "UserInfo": the LoginTo
 * object serialized with Gson under LOGIN_INFO_KEY, the authorization token, and a username and
 * password pair. Every write is a synchronous commit. putOrRemove treats a null value as removal,
 * so saving null and clearing are the same operation.
 */
package com.garveto.jinyong.v3.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garveto.jinyong.entity.LoginTo;

public class UserInfoStore {
    private static final String PREFS_NAME = "UserInfo";

    /**
     * This key is a class name but serves only as a preference key. Changing it would leave
     * previously saved login JSON unreachable.
     */
    private static final String LOGIN_INFO_KEY = "com.garveto.jinyong.to.LoginTo";

    /**
     * Removes the password, login JSON and token but leaves "username". Afterwards
     * getSavedCredentials still returns the last username, paired with a null password.
     */
    public static void clearAll(Context context) {
        getPreferences(context).edit()
                .remove("userpwd")
                .remove(LOGIN_INFO_KEY)
                .remove("Authorization")
                .commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveLoginInfo(Context context, LoginTo loginTo) {
        if (loginTo != null) {
            putOrRemove(context, LOGIN_INFO_KEY, new Gson().toJson(loginTo));
        } else {
            putOrRemove(context, LOGIN_INFO_KEY, null);
        }
    }

    /**
     * Returns null when nothing is stored. Stored JSON is parsed with a new Gson, and malformed
     * JSON makes fromJson throw.
     */
    public static LoginTo getLoginInfo(Context context) {
        String result = getStringValue(context, LOGIN_INFO_KEY);
        if (result != null) {
            return new Gson().fromJson(result, LoginTo.class);
        }
        return null;
    }

    private static String getStringValue(Context context, String aKey) {
        return getPreferences(context).getString(aKey, null);
    }

    public static void clearLogin(Context context) {
        putOrRemove(context, LOGIN_INFO_KEY, null);
    }

    /**
     * A null login or password here goes through putString, which Android's editor treats the same
     * as removing that key.
     */
    public static void saveCredentials(Context context, String login, String password) {
        getPreferences(context).edit()
                .putString("username", login)
                .putString("userpwd", password)
                .commit();
    }

    /**
     * Always returns a two-element array of {username, password}. Either entry is null if it was
     * never saved.
     */
    public static String[] getSavedCredentials(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return new String[]
                {preferences.getString("username", null),
                        preferences.getString("userpwd", null)};
    }

    public static void saveAuthorizationToken(Context context, String token) {
        putOrRemove(context, "Authorization", token);
    }

    public static String getAuthorizationToken(Context context) {
        return getStringValue(context, "Authorization");
    }

    /**
     * Each call opens its own editor, and commit writes to disk before returning, so every save
     * blocks the calling thread.
     */
    private static void putOrRemove(Context context, String key, String value){
        if (value == null) {
            getPreferences(context).edit().remove(key).commit();
        } else {
            getPreferences(context).edit().putString(key, value).commit();
        }
    }


}
