/*
 * Read-only holder of a bundle's id, title, cover and book list. With no setters, each field keeps
 * its Java default of null unless deserialization fills it.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BookSimpleEntity;

import java.util.List;

/**
 * A bundle and its books (GET bundles/{id}).
 */
public class BookBundleTo {
    private String id;
    private String title;
    private String cover;
    private List<BookSimpleEntity> books;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<BookSimpleEntity> getBooks() {
        return books;
    }
}
