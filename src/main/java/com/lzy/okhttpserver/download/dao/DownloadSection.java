/*
 * Maps one chapter of a downloaded book to the ORMLite table DownloadSection, keyed by sectionUid,
 * with its numeric id, url, title, free flag and number. The owning book is a foreign reference
 * stored in the column bookUid. DownloadBook's section collection and DownloadSectionDao's
 * per-book query both match on that column.
 */
package com.lzy.okhttpserver.download.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载图书章节数据表
 */
@DatabaseTable(tableName = "DownloadSection")
public class DownloadSection {

    /**
     * Primary key; DownloadSectionDao updates and re-keys sections through it.
     */
    @DatabaseField(columnName = "sectionUid", id = true)
    private String sectionUid;

    @DatabaseField(columnName = "sectionId")
    private int sectionId;


    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "sectionTitle")
    private String sectionTitle;

    @DatabaseField(columnName = "isfree")
    private boolean isfree;

    /**
     * Stored as given; nothing here checks it against the other sections of the same book.
     */
    @DatabaseField(columnName = "number")
    private int number;

    /**
     * ORMLite stores only the book's id in this column, so a section read back carries a
     * DownloadBook with only bookUid filled unless it is refreshed. The value may be null, which
     * gives a section with no book.
     */
    @DatabaseField(columnName = "bookUid", canBeNull = true, foreign = true)
    private DownloadBook downloadBook;


    public String getSectionUid() {
        return sectionUid;
    }

    public void setSectionUid(String sectionUid) {
        this.sectionUid = sectionUid;
    }

    public DownloadBook getDownloadBook() {
        return downloadBook;
    }

    public void setDownloadBook(DownloadBook downloadBook) {
        this.downloadBook = downloadBook;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The accessor pair is isfree and setIsfree, matching the lower-case field and column.
     */
    public boolean isfree() {
        return isfree;
    }

    public void setIsfree(boolean isfree) {
        this.isfree = isfree;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
