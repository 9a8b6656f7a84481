package com.garveto.jinyong.to;

import java.util.List;

/**
 * The account's bookmarks grouped by book (api/v2).
 */
public class BookmarksTo {
    private List<BookmarkTo> books;

    public List<BookmarkTo> getBooks() {
        return books;
    }
}
