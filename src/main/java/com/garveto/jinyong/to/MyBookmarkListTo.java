/*
 * Keeps a list of MyBookMarkTo under books, which is read and replaced only through its getter and
 * setter.
 */
package com.garveto.jinyong.to;

import java.util.List;

public class MyBookmarkListTo {
    private List<MyBookMarkTo> books;

    public List<MyBookMarkTo> getBooks() {
        return books;
    }

    public void setBooks(List<MyBookMarkTo> books) {
        this.books = books;
    }
}
