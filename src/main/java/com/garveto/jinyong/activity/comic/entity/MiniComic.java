/*
 * Copies a Comic's id, server id, title, cover and intro once, at construction, so later changes
 * to the Comic do not reach it.
 */
package com.garveto.jinyong.activity.comic.entity;

/**
 * A Comic reduced to what the download and history lists show.
 */
public class MiniComic {

    private Long id;
    private String cid;
    private String title;
    private String cover;
    private String detail;
    private int page;
    private int total;
    private String chapterTitle;

    /**
     * detail is taken from getIntro. page, total and chapterTitle stay 0 or null until their
     * setters run.
     */
    public MiniComic(Comic comic) {
        this.id = comic.getId();
        this.cid = comic.getCid();
        this.title = comic.getTitle();
        this.cover = comic.getCover();
        this.detail = comic.getIntro();
    }

    public Long getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }
}
