package com.garveto.jinyong.activity.comic.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One row of the IMAGE_URL table: the address of one page of a chapter. comicChapter is the
 * chapter's row id in CHAPTER and chapter its path (server id); num is the 1-based page number.
 * The reader keeps these rows to fall back on when a chapter's pages cannot be fetched again.
 */
@Entity
public class ImageUrl {

    @Id
    private Long id;
    private long comicChapter;
    private int num;
    private String url;
    private String chapter;

    @Transient
    private boolean lazy;

    public ImageUrl() {
    }

    public ImageUrl(Long id, long comicChapter, int num, String url, boolean lazy) {
        this.id = id;
        this.comicChapter = comicChapter;
        this.num = num;
        this.url = url;
        this.lazy = lazy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getComicChapter() {
        return comicChapter;
    }

    public void setComicChapter(long comicChapter) {
        this.comicChapter = comicChapter;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }
}
