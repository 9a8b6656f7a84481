package com.garveto.jinyong.activity.comic.saf;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder of the comic storage, which is either a plain folder or a document tree the
 * user picked through the Storage Access Framework. ComicStorage is the implementation.
 */
public abstract class DocumentFile {

    public abstract Uri getUri();

    public abstract String getName();

    public abstract boolean isDirectory();

    /** The child of that name, or null. */
    public abstract DocumentFile findFile(String name);

    /** The child folder of that name, created when missing; null if it cannot be created. */
    public abstract DocumentFile createDirectory(String name);

    /** The child file of that name, created empty when missing; null if it cannot be created. */
    public abstract DocumentFile createFile(String name);

    public abstract DocumentFile[] listFiles();

    /** Deletes this file, or this folder with all it holds. */
    public abstract boolean delete();

    public InputStream openInputStream(ContentResolver resolver) throws FileNotFoundException {
        return resolver.openInputStream(getUri());
    }

    /** Opens the file for writing from its start; what it held before is dropped. */
    public OutputStream openOutputStream(ContentResolver resolver) throws FileNotFoundException {
        return resolver.openOutputStream(getUri(), "wt");
    }
}
