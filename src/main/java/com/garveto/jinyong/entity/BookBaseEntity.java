package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * A book as listed in a grid: id, title and cover, read through getters.
 */
public class BookBaseEntity extends BaseV3Entity implements Serializable {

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
