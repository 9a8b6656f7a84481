/*
 * Finds the distribution channel name of the running app. It checks a static in-memory value
 * first, then default shared preferences, then the entry names inside the installed APK. A channel
 * found in the APK is saved to preferences with the current version code. readSavedChannel ignores
 * a saved value whose version code differs, so after an app update the channel is read from the
 * APK again. An empty result never counts as a hit, so each call that finds nothing repeats the
 * preference and APK lookups.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具
 */
public class ChannelUtils {
    private static final String CHANNEL_KEY = "cztchannel";
    private static final String CHANNEL_VERSION_KEY = "cztchannel_version";
    /**
     * Holds the last lookup result; null or empty means nothing has been found yet, and the next
     * call looks again.
     */
    private static String cachedChannel = null;

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    /**
     * defaultChannel is returned only when neither preferences nor the APK yield a non-empty name,
     * and it is neither cached nor saved.
     */
    public static String getChannelOrDefault(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(cachedChannel)) return cachedChannel;
        cachedChannel = readSavedChannel(context);
        if (!TextUtils.isEmpty(cachedChannel)) return cachedChannel;
        cachedChannel = readChannelFromApk(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }
        return defaultChannel;
    }

    // The saved channel is only valid for the version code it was stored with
    private static String readSavedChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        // -1 is the marker getVersionCode returns when the package lookup fails, and also the
        // default for a missing saved version, so either case means no saved channel.
        if (versionCode == -1) return "";
        int sv = sp.getInt(CHANNEL_VERSION_KEY, -1);
        if (sv == -1) return "";
        if (versionCode != sv) return "";
        return sp.getString(CHANNEL_KEY, "");
    }

    private static String readChannelFromApk(Context context, String channelPrefix) {
        String apkFile = context.getApplicationInfo().sourceDir;
        // Only the first entry, in zip order, whose path starts with META-INF/ followed by the
        // prefix is used.
        String targetStartFlag = "META-INF/" + channelPrefix;
        String entryName = "";
        ZipFile apkZip = null;
        try {
            apkZip = new ZipFile(apkFile);
            for (Enumeration<? extends ZipEntry> entries = apkZip.entries(); entries.hasMoreElements(); ) {
                String en = entries.nextElement().getName();
                if (en.startsWith(targetStartFlag)) {
                    entryName = en;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (apkZip != null) {
                try {
                    apkZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Keeps everything after the first underscore, so an entry named META-INF/cztchannel_abc_1
        // yields abc_1. A name with no underscore, or no matching entry at all, yields an empty
        // string.
        String[] name = entryName.split("_");
        if (name != null && name.length >= 2) {
            entryName = entryName.substring(name[0].length() + 1);
        } else {
            entryName = "";
        }
        return entryName;
    }

    private static int getVersionCode(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString(CHANNEL_KEY, channel);
        // The version code is stored next to the channel so readSavedChannel can reject the value
        // after an update; commit writes synchronously.
        e.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));
        e.commit();
    }
}
