/*
 * Read-only holder of a book's id, title, cover and bookmark list. getBookmarks returns the held
 * list itself, so changes made through that list change this object.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BookmarkEntity;

import java.util.List;

/**
 * A book with its bookmarks (api/v2).
 */
public class BookmarkTo {
    private int id;
    private String title;
    private String cover;
    private List<BookmarkEntity> bookmarks;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<BookmarkEntity> getBookmarks() {
        return bookmarks;
    }
}
