package com.garveto.jinyong.activity.comic.core;

import android.content.Context;
import android.net.Uri;

import com.garveto.jinyong.activity.comic.saf.ComicStorage;

import java.io.File;

/**
 * Builds the comic storage from the "pref_other_storage" preference: no value means the app's own
 * "comic" folder on external storage (internal storage when there is none), a content:// value a
 * document tree picked by the user, a file:// value or a plain path that folder.
 */
public class ComicStorageFactory {

    public static ComicStorage create(Context context, String uri) {
        if (uri == null) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            File dir = new File(base, "comic");
            dir.mkdirs();
            return new ComicStorage(androidx.documentfile.provider.DocumentFile.fromFile(dir));
        }
        if (uri.startsWith("content")) {
            return new ComicStorage(androidx.documentfile.provider.DocumentFile.fromTreeUri(context, Uri.parse(uri)));
        }
        File dir = uri.startsWith("file") ? new File(Uri.parse(uri).getPath()) : new File(uri);
        dir.mkdirs();
        return new ComicStorage(androidx.documentfile.provider.DocumentFile.fromFile(dir));
    }
}
