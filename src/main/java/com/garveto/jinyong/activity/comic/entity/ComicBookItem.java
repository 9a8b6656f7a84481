package com.garveto.jinyong.activity.comic.entity;

/**
 * A Comic as one row of the reading history and the bookshelf. page holds the path of the last
 * chapter read (Comic.getLast()), which the history screen passes back to reopen the comic there.
 */
public class ComicBookItem {

    private Long id;
    private String cid;
    private String title;
    private String cover;
    private String desc;
    private String url;
    private String page;
    private int pageNumber;
    private int pageCount;
    private String chapterTitle;
    private String chapterPath;

    public ComicBookItem(Comic comic) {
        this.id = comic.getId();
        this.cid = comic.getCid();
        this.title = comic.getTitle();
        this.cover = comic.getCover();
        this.desc = comic.getIntro();
        this.page = comic.getLast();
        this.pageNumber = comic.getPage() == null ? 0 : comic.getPage();
    }

    public Long getId() {
        return id;
    }

    /** The comic's server id. */
    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getPage() {
        return page;
    }

    /** Page reached in the last chapter read (Comic.getPage()). */
    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setChapterPath(String chapterPath) {
        this.chapterPath = chapterPath;
    }
}
