/*
 * Holds one book's id, title and cover with paired counters, totals for sections and file size
 * beside the downloaded amounts.
 */
package com.garveto.jinyong.dao;

public class Download extends BaseDao {
    public int bookId;
    public String volumeTitle;
    public String coverImage;
    public int sectionCount;
    public int downloadCount;
    public int totalFileSize;
    public int downloadFileSize;
    /**
     * Lists all seven fields with their names.
     */
    public String toString() {
        return "Download{" +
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
