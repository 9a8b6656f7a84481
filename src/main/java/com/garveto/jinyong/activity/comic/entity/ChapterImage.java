package com.garveto.jinyong.activity.comic.entity;

/**
 * One page image shown by the comic reader. num is the 1-based page number within the chapter and
 * chapterId the chapter's path (server id).
 */
public class ChapterImage {

    private Long id;
    private long comicId;
    private int num;
    private String[] urls;
    private String chapter;
    private String chapterId;
    private int state;
    private boolean lazy;
    private long size;

    public ChapterImage(Long id, long comicId, int num, String url, boolean lazy) {
        this.id = id;
        this.comicId = comicId;
        this.num = num;
        this.urls = new String[]{url};
        this.lazy = lazy;
    }

    public ChapterImage(Long id, int num, String[] urls, String chapter, String chapterId, int state,
                        boolean lazy) {
        this.id = id;
        this.num = num;
        this.urls = urls;
        this.chapter = chapter;
        this.chapterId = chapterId;
        this.state = state;
        this.lazy = lazy;
    }

    public Long getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    /** Page number in the chapter, the same as getNum(). */
    public int getPosition() {
        return num;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getUrl() {
        return urls[0];
    }

    public String getChapter() {
        return chapter;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /** Compared with three screens of pixels to pick the large image pipeline; 0 until set. */
    public long getSize() {
        return size;
    }
}
