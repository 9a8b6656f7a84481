/*
 * Holds one bookmark row of MARK for greenDAO. It stores the comic, the chapter and page it points
 * at, and the titles, cover and description needed to show it without loading the comic. MarkDao
 * binds and reads these fields by column. comicMarkCount has no column and stays 0 unless filled
 * in after a query.
 */
package com.garveto.jinyong.activity.comic.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One row of the MARK table: a bookmark on a page of a comic chapter. comicId is the comic's
 * server id and comiccId its row id in COMIC; chapterId is the chapter's path.
 */
@Entity
public class Mark {

    /**
     * Both constructors leave this null, so an insert takes the next AUTOINCREMENT value and
     * MarkDao writes it back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String comicId;
    private String chapterId;
    private int page;
    private String comicTitle;
    private String chapterTitle;
    private String cover;
    /**
     * Boxed so that a mark with no COMIC row can store NULL; page, total and time are primitives
     * and map to NOT NULL columns.
     */
    private Long comiccId;
    private String detail;
    private int total;
    private long time;
    private String author;

    /** Number of marks of this comic; set only by MarkManager.getMyListMark. */
    @Transient
    public int comicMarkCount;

    /**
     * No-argument form used by MarkDao.readEntity, which fills every field through the setters.
     */
    public Mark() {
    }

    /**
     * Sets every stored field except id and author; author stays null until setAuthor. ComicMark's
     * ten-argument constructor takes its values in this same order, with total in the place of its
     * pageCount.
     */
    public Mark(String comicId, String chapterId, int page, String comicTitle, String chapterTitle,
                String cover, Long comiccId, String detail, int total, long time) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.page = page;
        this.comicTitle = comicTitle;
        this.chapterTitle = chapterTitle;
        this.cover = cover;
        this.comiccId = comiccId;
        this.detail = detail;
        this.total = total;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getComicTitle() {
        return comicTitle;
    }

    public void setComicTitle(String comicTitle) {
        this.comicTitle = comicTitle;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getComiccId() {
        return comiccId;
    }

    public void setComiccId(Long comiccId) {
        this.comiccId = comiccId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
