/* Stand-in for okhttpserver's DownloadEBookTo (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download.entity;

/**
 * What an ebook download is queued with. bookUid is the ebook's key; bookId is a second id the
 * callers fill (often a time stamp), kept as a string.
 */
public class DownloadEBookTo {

    private String bookUid;
    private String bookId;
    private String bookCover;
    private String bookTitle;
    private long totalfilesize;
    private String fileName;
    private String download_type;

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = String.valueOf(bookId);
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

    public long getTotalfilesize() {
        return totalfilesize;
    }

    public void setTotalfilesize(long totalfilesize) {
        this.totalfilesize = totalfilesize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownload_type() {
        return download_type;
    }

    public void setDownload_type(String download_type) {
        this.download_type = download_type;
    }
}
