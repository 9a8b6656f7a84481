/*
 * Plain data holder for one downloaded book's display values (identity, title, cover, section and
 * download counts, byte sizes and a status code); its toString prints every field except
 * downloadStatus.
 */
package com.garveto.jinyong.activity.download;

public class DownloadBookShow {
    public String bookId;
    public String volumeTitle;
    public String coverImage;
    public int sectionCount;
    public int downloadCount;
    public long totalFileSize;
    public long downloadFileSize;
    public int downloadStatus;

    @Override
    public String toString() {
        return "DownloadBookShow{" +
                "bookId=" + bookId +
                ", volumeTitle='" + volumeTitle + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", sectionCount=" + sectionCount +
                ", downloadCount=" + downloadCount +
                ", totalFileSize=" + totalFileSize +
                ", downloadFileSize=" + downloadFileSize +
                '}';
    }
}
