/*
 * Read-only holder of a book's title, cover and BookmarkEntityV3 list, with id from BaseV3Entity.
 * getBookmarks hands out the held list itself.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.BookmarkEntityV3;

import java.util.List;

/**
 * A book in the account's audio bookmarks, with its bookmarks.
 */
public class MyBookMarkTo extends BaseV3Entity {
    private String title;
    private String cover;
    private List<BookmarkEntityV3> bookmarks;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<BookmarkEntityV3> getBookmarks() {
        return bookmarks;
    }
}
