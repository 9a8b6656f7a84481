/*
 * Pairs a DownloadEBook with an int size given at construction; both fields are public and can be
 * reassigned afterwards.
 */
package com.garveto.jinyong.to;

import download.db.DownloadEBook;

public class EbookBookmarksTo {
    public DownloadEBook downloadEBook;
    public int size;

    public EbookBookmarksTo(DownloadEBook downloadEBook, int size) {
        this.downloadEBook = downloadEBook;
        this.size = size;
    }
}
