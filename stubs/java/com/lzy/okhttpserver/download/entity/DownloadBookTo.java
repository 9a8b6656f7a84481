/* Stand-in for okhttpserver's DownloadBookTo (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download.entity;

/**
 * What a book-section download is queued with: the book, the section and the file name. The ids
 * are kept as strings; the int setters are for the callers that still have numeric ids.
 */
public class DownloadBookTo {

    private String bookId;
    private String bookCover;
    private String bookTitle;
    private int countofsections;
    private long totalfilesize;
    private String sectionId;
    private String sectionTitle;
    private int number;
    private boolean isfree;
    private String fileName;
    private String download_type;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookId(int bookId) {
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

    public int getCountofsections() {
        return countofsections;
    }

    public void setCountofsections(int countofsections) {
        this.countofsections = countofsections;
    }

    public long getTotalfilesize() {
        return totalfilesize;
    }

    public void setTotalfilesize(long totalfilesize) {
        this.totalfilesize = totalfilesize;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = String.valueOf(sectionId);
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isfree() {
        return isfree;
    }

    public void setIsfree(boolean isfree) {
        this.isfree = isfree;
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
