/* Stand-in for okhttpserver's DownloadEBook table (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载电子书数据表. bookUid is the key; DownloadInfo points here through its ebookUid column.
 */
@DatabaseTable(tableName = "DownloadEBook")
public class DownloadEBook {

    @DatabaseField(columnName = "bookUid", id = true)
    private String bookUid;

    @DatabaseField(columnName = "bookId")
    private long bookId;

    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;

    @DatabaseField(columnName = "bookCover")
    private String bookCover;

    @DatabaseField(columnName = "totalfilesize")
    private long totalfilesize;

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public long getTotalfilesize() {
        return totalfilesize;
    }

    public void setTotalfilesize(long totalfilesize) {
        this.totalfilesize = totalfilesize;
    }
}
