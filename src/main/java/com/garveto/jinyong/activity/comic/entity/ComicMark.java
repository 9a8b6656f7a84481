package com.garveto.jinyong.activity.comic.entity;

/**
 * A bookmark as the bookmark lists show and open it. Built by the managers from the MARK rows,
 * through the setters.
 */
public class ComicMark {

    private Long id;
    private String comicId;
    private String title;
    private String bookName;
    private String name;
    private String cover;
    private String chapterTitle;
    private String chapterName;
    private String chapterNo;
    private String bookCode;
    private long chapterId;
    private int page;
    private int pageCount;
    private int mode;
    private String imgPath;
    private String author;
    private long time;

    /** Number of marks of this comic, shown by the "my bookmarks" list. */
    public int bookmarkCount;

    public ComicMark() {
    }

    /**
     * A mark the reader makes on a page, in the order of Mark's constructor: the comic's server id,
     * the chapter's path, the page, the comic's title, the chapter's title, the cover, the comic's
     * row id, its description, the chapter's page count and the time.
     */
    public ComicMark(String comicId, String bookCode, int page, String title, String chapterTitle,
                     String cover, long chapterId, String imgPath, int pageCount, long time) {
        this.comicId = comicId;
        this.bookCode = bookCode;
        this.page = page;
        this.title = title;
        this.chapterTitle = chapterTitle;
        this.cover = cover;
        this.chapterId = chapterId;
        this.imgPath = imgPath;
        this.pageCount = pageCount;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
