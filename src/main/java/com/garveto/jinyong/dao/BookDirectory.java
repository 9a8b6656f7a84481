/*
 * Holds one directory entry's title, order, author, recorder and cover image.
 */
package com.garveto.jinyong.dao;

public class BookDirectory {
    public String title;
    public int bookOrder;
    public String author;
    public String recorder;
    public String bookCoverImage;
}
