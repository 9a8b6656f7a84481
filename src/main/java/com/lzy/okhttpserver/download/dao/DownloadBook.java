/*
 * Maps one downloaded book to the ORMLite table DownloadBook, keyed by the string bookUid, with
 * plain columns for its numeric id, section count, total file size, cover and title. Its chapters
 * live in the DownloadSection table. They are reached through a lazy foreign collection that
 * ORMLite matches on the bookUid column each DownloadSection stores for its book.
 */
package com.lzy.okhttpserver.download.dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * 下载图书数据表
 */
@DatabaseTable(tableName = "DownloadBook")
public class DownloadBook {

    /**
     * Primary key. createOrUpdate, update and updateId in DownloadBookDao all locate the row by
     * this value, so it must be set before saving.
     */
    @DatabaseField(columnName = "bookUid", id = true)
    private String bookUid;

    /**
     * Not unique: DownloadBookDao looks books up by this column and takes the first match.
     */
    @DatabaseField(columnName = "bookId")
    private int bookId;

    @DatabaseField(columnName = "countofsections")
    private int countofsections;

    @DatabaseField(columnName = "totalfilesize")
    private long totalfilesize;//总共的文件大小

    @DatabaseField(columnName = "bookCover")
    private String bookCover;

    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;

    /**
     * With eager false, ORMLite does not load the sections when the book is read. It sets a
     * collection that queries them only when iterated. On a book built in code the field stays
     * null until setDownloadSections is called.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<DownloadSection> downloadSections;


    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public void setDownloadSections(ForeignCollection<DownloadSection> sections) {
        this.downloadSections = sections;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCountofsections() {
        return countofsections;
    }

    public void setCountofsections(int countofsections) {
        this.countofsections = countofsections;
    }

    /**
     * Returns the ORMLite foreign collection itself, typed as a plain Collection.
     */
    public Collection<DownloadSection> getDownloadSections() {
        return downloadSections;
    }


    public long getTotalfilesize() {
        return totalfilesize;
    }

    public void setTotalfilesize(long totalfilesize) {
        this.totalfilesize = totalfilesize;
    }
}
