/*
 * Holds one book's summary row for the download list: how many of its sections finished, their
 * combined downloaded size, and the book's title, cover, section count and total size.
 */
package com.garveto.jinyong.activity.download;

import com.garveto.jinyong.dao.BaseDao;

/**
 * 描述：下载管理的时候，一本书显示在一行。
 */

public class Download2 extends BaseDao{
    public int bookId;
    public String volumeTitle;
    public String coverImage;//封面
    public int sectionCount;//章节总数
    public int downloadCount;//下载章节数
    public int totalFileSize;//下载文件总大小
    public int downloadFileSize;//已经下载的文件大小
    /**
     * Set to 2 by the download list; toString leaves it out.
     */
    public int version;

    @Override
    public String toString() {
        return "Download2{" +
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
