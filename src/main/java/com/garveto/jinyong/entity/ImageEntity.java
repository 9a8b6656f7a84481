package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * An illustration of a book, shown by BookImageActivity with its title.
 */
public class ImageEntity implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
