/*
 * Maps one downloaded cartoon to the ORMLite table DownloadCartoon, keyed by the string uid, with
 * columns for cover, detail, titles, pricing, episode count and total size. Its episodes sit in a
 * separate table and are reached through a lazy foreign collection of DownloadEpisode. ORMLite
 * sets that collection when a cartoon is read from the database. Rows are read and written through
 * DownloadCartoonDao.
 */
package com.lzy.okhttpserver.download.dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载动漫数据表
 */
@DatabaseTable(tableName = "DownloadCartoon")
public class DownloadCartoon {

    /**
     * Primary key; DownloadCartoonDao finds, deletes and updates cartoons through this column.
     */
    @DatabaseField(columnName = "uid", id = true)
    private String uid;

    @DatabaseField(columnName = "cover")
    private String cover;

    @DatabaseField(columnName = "detail")
    private String detail;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "promoTitle")
    private String promoTitle;

    /**
     * Stored in the column isFree; the accessors for it are isFree and setFree.
     */
    @DatabaseField(columnName = "isFree")
    private boolean isFree;

    /**
     * rawPrice and price are stored as given; nothing here relates them to each other or to the
     * isFree flag.
     */
    @DatabaseField(columnName = "rawPrice")
    private int rawPrice;

    @DatabaseField(columnName = "price")
    private int price;

    @DatabaseField(columnName = "countofEpisode")
    private int countofEpisode;

    /**
     * Held as an int, while DownloadBook keeps its total as a long, so a value above 2147483647
     * does not fit here.
     */
    @DatabaseField(columnName = "totalfilesize")
    private int totalfilesize;

    /**
     * With eager false, episodes are queried only when the collection is iterated. On a cartoon
     * built in code the field is null until setDownloadEpisodes is called.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<DownloadEpisode> downloadEpisodes;


    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCountofEpisode() {
        return countofEpisode;
    }

    public void setCountofEpisode(int countofEpisode) {
        this.countofEpisode = countofEpisode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTotalfilesize() {
        return totalfilesize;
    }

    public void setTotalfilesize(int totalfilesize) {
        this.totalfilesize = totalfilesize;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public int getRawPrice() {
        return rawPrice;
    }

    public void setRawPrice(int rawPrice) {
        this.rawPrice = rawPrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Returns the ORMLite collection itself, so adding to or removing from it also writes to the
     * episode table.
     */
    public ForeignCollection<DownloadEpisode> getDownloadEpisodes() {
        return downloadEpisodes;
    }

    public void setDownloadEpisodes(ForeignCollection<DownloadEpisode> downloadEpisodes) {
        this.downloadEpisodes = downloadEpisodes;
    }

}
