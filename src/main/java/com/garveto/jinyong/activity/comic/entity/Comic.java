package com.garveto.jinyong.activity.comic.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One row of the COMIC table. The comic screens name the same columns in more than one way, so
 * some columns have a second (or third) pair of accessors; each such pair is marked with the
 * column it reads and writes.
 */
@Entity
public class Comic {

    @Id(autoincrement = true)
    private Long id;
    private int source;
    private String cid;
    private String title;
    private String cover;
    private boolean highlight;
    private boolean local;
    private Long favorite;
    private Long history;
    private Long download;
    private String last;
    private Integer page;
    private String chapter;
    private String intro;
    private String author;
    /** Kept in memory only; the COMIC table has no column for it. */
    @Transient
    private String subtitle;
    /** Adapter position of the opened chapter's first page: the reader opens it at 0. Not stored. */
    @Transient
    private int offset;

    public Comic() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Same value as getId(). */
    public Long getComicId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /** SOURCE */
    public int getSourceId() {
        return source;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** TITLE: the comic's folder in local storage is named after it. */
    public String getCachePath() {
        return title;
    }

    /** TITLE */
    public String getDirPath() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /** COVER */
    public String getCoverUrl() {
        return cover;
    }

    /** COVER */
    public void setCoverUrl(String cover) {
        this.cover = cover;
    }

    public boolean getHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean getLocal() {
        return local;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Long getFavorite() {
        return favorite;
    }

    public void setFavorite(Long favorite) {
        this.favorite = favorite;
    }

    /** Time of the last reading; null keeps the comic out of the history. */
    public Long getHistory() {
        return history;
    }

    public void setHistory(Long history) {
        this.history = history;
    }

    /** HISTORY */
    public void setReadTime(Long history) {
        this.history = history;
    }

    /** HISTORY */
    public Long getMarkTime() {
        return history;
    }

    /** HISTORY */
    public void setMarkTime(Long history) {
        this.history = history;
    }

    /** Time the download was started; null when the comic has no download. */
    public Long getDownload() {
        return download;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    /** Path (server id) of the last chapter read. */
    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    /** LAST */
    public String getLastChapterId() {
        return last;
    }

    /** LAST */
    public void setLastChapterId(String last) {
        this.last = last;
    }

    /** Page reached in the last chapter, 1-based. */
    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    /** PAGE */
    public Integer getLastPage() {
        return page;
    }

    /** Title of the last chapter read. */
    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    /** CHAPTER */
    public String getChapterTitle() {
        return chapter;
    }

    /** CHAPTER */
    public void setChapterTitle(String chapter) {
        this.chapter = chapter;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /** INTRO */
    public void setDescription(String intro) {
        this.intro = intro;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getOffset() {
        return offset;
    }
}
