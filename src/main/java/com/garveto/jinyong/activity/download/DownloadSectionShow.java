/*
 * Plain Serializable holder of a chapter's id, title, number, file size and free flag. Nothing is
 * computed, so each value comes back as it was set. Default serialization writes all five fields,
 * private ones included.
 */
package com.garveto.jinyong.activity.download;

import java.io.Serializable;

/**
 * 描述：一本书已下载的一个章节，在下载详情里显示为一行。
 * Passed between the screens as a Serializable extra ("ds").
 */
public class DownloadSectionShow implements Serializable {

    private int sectionId;
    private String sectionTitle;
    private int sectionNumber;
    /**
     * Being an int, it cannot hold a size above 2147483647; the unit is whatever the caller sets.
     */
    private int filesize;//文件大小
    private boolean isfree;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public void setIsfree(boolean isfree) {
        this.isfree = isfree;
    }
}
