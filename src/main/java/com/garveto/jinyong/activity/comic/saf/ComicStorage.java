package com.garveto.jinyong.activity.comic.saf;

import android.net.Uri;

/**
 * The comic storage (MyApplication.getComicStorage) and every file and folder in it. Built by
 * ComicStorageFactory over an androidx DocumentFile: a plain folder or a picked document tree.
 */
public class ComicStorage extends DocumentFile {

    private static final String MIME_BINARY = "application/octet-stream";

    private final androidx.documentfile.provider.DocumentFile file;

    public ComicStorage(androidx.documentfile.provider.DocumentFile file) {
        this.file = file;
    }

    @Override
    public Uri getUri() {
        return file.getUri();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public DocumentFile findFile(String name) {
        androidx.documentfile.provider.DocumentFile child = file.findFile(name);
        return child == null ? null : new ComicStorage(child);
    }

    @Override
    public DocumentFile createDirectory(String name) {
        androidx.documentfile.provider.DocumentFile child = file.findFile(name);
        if (child == null) {
            child = file.createDirectory(name);
        }
        return child == null ? null : new ComicStorage(child);
    }

    @Override
    public DocumentFile createFile(String name) {
        androidx.documentfile.provider.DocumentFile child = file.findFile(name);
        if (child == null) {
            // A plain folder would add an extension of its own for a known type, so the name is
            // kept as given by passing no type there.
            boolean plain = "file".equals(file.getUri().getScheme());
            child = file.createFile(plain ? null : MIME_BINARY, name);
        }
        return child == null ? null : new ComicStorage(child);
    }

    @Override
    public DocumentFile[] listFiles() {
        androidx.documentfile.provider.DocumentFile[] children = file.listFiles();
        DocumentFile[] result = new DocumentFile[children.length];
        for (int i = 0; i < children.length; i++) {
            result[i] = new ComicStorage(children[i]);
        }
        return result;
    }

    @Override
    public boolean delete() {
        return file.delete();
    }
}
