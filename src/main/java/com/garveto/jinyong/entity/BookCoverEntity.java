/*
 * Plain pair of a book cover string and an int id, with no Gson name mapping.
 */
package com.garveto.jinyong.entity;

public class BookCoverEntity {
    public String bookCover;

    public int id;
}
