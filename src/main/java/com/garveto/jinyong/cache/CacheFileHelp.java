/*
 * Reads and writes UTF-8 text files in a search folder under the directory
 * FileHelper.getDiskCacheDir gives for the context. The save methods create the folder when it is
 * missing and pass the text to FileHelper.SaveString. The read methods return the file's text, or
 * null when reading throws IOException. The search-history pair works the same way on a fixed file
 * name, history.
 */
package com.garveto.jinyong.cache;

import android.content.Context;

import com.lzy.okhttpserver.FileHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 用于缓存相关信息
 */
public class CacheFileHelp {
    public static final String charsetName = "UTF-8";
    public static final Charset charset = Charset.forName(charsetName);

    public static String getDirectoryAtPhone(Context context) {
        String searchPath = FileHelper.getDiskCacheDir(context) + "/search/";
        return searchPath;
    }

    public static boolean saveCacheInFileAtPhone(Context context, String name, String content) {
        // A null content writes nothing, not even the folder, and still reports success.
        if (content == null) return true;
        String searchPath = getDirectoryAtPhone(context);
        File fileDir = new File(searchPath);
        if (!fileDir.exists()) fileDir.mkdirs();
        return FileHelper.SaveString(content, searchPath, name, charset, true);
    }

    public static String getCacheInFileAtPhone(Context context, String name) {
        String retString = null;
        try {
            retString = FileHelper.getString(getDirectoryAtPhone(context) + name, charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retString;
    }


    /**
     * Builds the same path as getDirectoryAtPhone, so the history file sits beside files saved by
     * name, and a name of history reaches the same file.
     */
    private static String getSearchCacheDirectoryAtPhone(Context context) {
        String searchPath = FileHelper.getDiskCacheDir(context) + "/search/";
        return searchPath;
    }

    public static boolean saveSearchCacheInFileAtPhone(Context context, String content) {
        if (content == null) return true;
        String searchPath = getSearchCacheDirectoryAtPhone(context);
        File fileDir = new File(searchPath);
        if (!fileDir.exists()) fileDir.mkdirs();
        return FileHelper.SaveString(content, searchPath, "history", charset, true);
    }

    public static String getSearchCacheInFileAtPhone(Context context) {
        String retString = null;
        try {
            retString = FileHelper.getString(getSearchCacheDirectoryAtPhone(context) + "history", charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retString;
    }

}
