package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * An ebook in lists and banners: id, title and cover.
 */
public class EBookSimpleEntity extends BaseV3Entity implements Serializable {

    private String title;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
