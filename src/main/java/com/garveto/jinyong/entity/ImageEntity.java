package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * An illustration of a book, shown by BookImageActivity with its title; url is where the picture
 * is (the url column of the BookImage table).
 */
public class ImageEntity implements Serializable {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
