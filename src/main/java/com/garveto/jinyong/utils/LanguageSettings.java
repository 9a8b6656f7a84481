/*
 * Switches the app resources between simplified and traditional Chinese and keeps the chosen code
 * in a private preferences file.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageSettings {
    public static void applyLanguage(String language, Context context) {
        Resources rs = context.getResources();
        Configuration config = rs.getConfiguration();
        // Only "zhs" selects simplified Chinese; any other value, including null, selects
        // traditional.
        config.locale = "zhs".equals (language) ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
        rs.updateConfiguration(config, rs.getDisplayMetrics());
    }

    /**
     * Applies the locale exactly as applyLanguage does, then persists the code unless it is null.
     */
    public static void saveLanguage(String language, Context context) {
        Resources rs = context.getResources();
        Configuration config = rs.getConfiguration();
        config.locale = "zhs".equals (language) ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
        rs.updateConfiguration(config, rs.getDisplayMetrics());

        if (language != null){
            SharedPreferences.Editor editor = context.getSharedPreferences ("configuration.xml", 0).edit();
            editor.putString ("languge", language );//保存已选择的语言
            // commit writes synchronously, so the saved value can be read back as soon as this
            // returns.
            editor.commit ();
        }
    }

    public static String getSavedLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences ("configuration.xml", 0);
        // Returns null when no language has been saved yet.
        String languge = sp.getString ("languge", null );
        return languge;
    }

    public static String getSystemLanguage(Context context) {
        // Maps only an exact simplified Chinese locale to "zhs"; every other locale, English
        // included, reports "zht".
        return context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)?"zhs":"zht";
    }

}
