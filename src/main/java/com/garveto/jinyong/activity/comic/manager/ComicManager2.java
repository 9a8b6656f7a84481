package com.garveto.jinyong.activity.comic.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The comic settings (reader mode, orientation, click actions, storage), kept in their own
 * SharedPreferences file. MyApplication makes the one instance (MyApplication.getComicManager).
 */
public class ComicManager2 {

    private static final String PREFERENCES_NAME = "comic_preferences";

    private final SharedPreferences preferences;

    public ComicManager2(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or null. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
