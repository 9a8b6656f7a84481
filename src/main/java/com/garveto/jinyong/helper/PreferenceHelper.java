/*
 * Wraps a single SharedPreferences file held in a static field and shared by every caller. The
 * first getInstance call picks the file, "bookDetail" by default or the given name, and later
 * calls keep that file whatever name they pass. Reads go through typed getters or getValue, which
 * picks the getter from the default's type. Writes accept only String, Boolean and Integer values
 * and are saved with commit.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置助手
 */
public class PreferenceHelper {

    /**
     * These values are the keys already stored on devices; changing a value, even its spelling,
     * orphans the data saved under the old key.
     */
    public static final String FLOAT_PLAY_DETAIL = "FLOAT_PLAY_DETIAL";
    public static final String FLOAT_IS_PLAY = "FLOAT_IS_PLAY";
    public static final String FLOAT_PLAY_POSITION = "FLOAT_PLAY_POSITION";
    public static final String PLAY_IS_MUSIC = "PLAY_ISMUSIC";
    public static final String FLOAT_PLAY_OFFSET = "FLOAT_PLAY_offset";
    public static final String BOOK_DETAIL = "bookDetail";
    public static final String IS_PHONE = "ISPHONE";
    public static final String FLOAT_PLAY_DURATION = "FLOAT_PLAY_DURATION";
    public static final String DANMU_SHOW = "DANMU_SHOW";


    /**
     * Null until getInstance runs; calling any getter or writer before that throws a
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    private static PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(BOOK_DETAIL,
                    Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * name takes effect only if no file has been opened yet. For example, getInstance(ctx)
     * followed by getInstance(ctx, "x") still reads and writes "bookDetail".
     */
    public static PreferenceHelper getInstance(Context context, String name) {
        if (preferences == null)
            preferences = context.getSharedPreferences(name,
                    Context.MODE_PRIVATE);

        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * The default's runtime type chooses the getter, and a null default reads as a String. For
     * example, getValue("k", 5) calls getInt and returns an Integer. A Long or Float default
     * matches no branch and returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue) {
        T value = null;

        if (defValue == null || defValue instanceof String) {
            value = (T) preferences.getString(key, (String) defValue);
        } else if (defValue instanceof Boolean) {
            value = (T) Boolean.valueOf(preferences.getBoolean(key,
                    (boolean) defValue));
        } else if (defValue instanceof Integer) {
            value = (T) Integer.valueOf(preferences.getInt(key,
                    (int) defValue));
        }

        return value;
    }

    public void remove(String key) {
        // commit writes synchronously before returning.
        preferences.edit().remove(key).commit();
    }

    /**
     * Values of any other type, or null, are silently not written.
     */
    public void put(String key, Object object) {
        if (object instanceof String) {
            preferences.edit().putString(key, (String) object).commit();
        } else if (object instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Integer) {
            preferences.edit().putInt(key, (Integer) object).commit();
        }
    }

    /**
     * Runs two separate commits; for an unsupported type the key ends up removed and nothing new
     * is written.
     */
    public void update(String key, Object object) {
        remove(key);
        put(key, object);
    }
}
