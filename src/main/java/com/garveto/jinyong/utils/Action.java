/*
 * Returns "download" when a non-empty download path is recorded for the section and a file exists
 * there, and "start" in every other case.
 */
package com.garveto.jinyong.utils;

import android.content.Context;

import com.garveto.jinyong.helper.DownloadInfoHelper;

import java.io.File;

public class Action {
    public static String getAction(Context context, String section_id){
        // Concatenating with "" turns a null section_id into the string "null".
        String path = DownloadInfoHelper.getSectionDownloadPath(context, section_id + "");
        String action;
        if (path != "") {
            File file = new File(path);
            if (file.exists()) {
                action = "download";
            } else {
                action = "start";
            }
        } else {
            action = "start";
        }
        return action;
    }
}
