/*
 * Serializable record of one audio section of a book, built on BaseDao. It holds ids, number,
 * title, description, price, size, length, audio url and free and purchased flags. Its fields are
 * public and also reached through plain getters and setters, and toString prints all eleven.
 */
package com.garveto.jinyong.dao;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape and any
 * field change makes older serialized data incompatible.
 */
public class Section extends BaseDao implements Serializable {

    // ********  公用接口请求必要字段  ******

    public int bookId ;
    /**
     * The fields are public, so code may bypass the accessors; getters and setters do nothing
     * beyond reading and writing.
     */
    public int sectionId ;
    // 节数
    public int sectionNumber;
    // 节标题
    public String sectionTitle;
    // 节简介
    public String descriptor;
    // 节价格
    public int price ;
    // 节大小
    public int fileSize ;
    // 节长度
    public int length ;
    // 节音频地址

    public String url ;
    // 是否免费
    public boolean isFree ;
    // 是否已经下载或者购买
    public boolean hasPurchased ;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as 'null'.
        return "Section{" +
                "bookId=" + bookId +
                ", sectionId=" + sectionId +
                ", sectionNumber=" + sectionNumber +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", descriptor='" + descriptor + '\'' +
                ", price=" + price +
                ", fileSize=" + fileSize +
                ", length=" + length +
                ", url='" + url + '\'' +
                ", isFree=" + isFree +
                ", hasPurchased=" + hasPurchased +
                '}';
    }

    public int getBookId() {
        return bookId;
    }

    public int getSectionId() {
        return sectionId;
    }
    public int getSectionNumber() {
        return sectionNumber;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public int getPrice() {
        return price;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getLength() {
        return length;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The field isFree and the method isFree() share a name, which Java allows because fields and
     * methods are looked up separately.
     */
    public boolean isFree() {
        return isFree;
    }

    public boolean isHasPurchased() {
        return hasPurchased;
    }
    /**
     * Setters assign without checks, so negative prices, sizes or lengths and null strings are
     * stored as given.
     */
    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
    public void setHasPurchased(boolean hasPurchased) {
        this.hasPurchased = hasPurchased;
    }
    /**
     * setFree writes the isFree field; the parameter is named free, which is why the assignment
     * needs no this prefix.
     */
    public void setFree(boolean free) {
        isFree = free;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setLength(int length) {
        this.length = length;
    }
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }
    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }
    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }
}
