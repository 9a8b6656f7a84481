/*
 * Holds one book's id, volume title, author, cover image and recorder as plain public fields, with
 * a toString that prints every field.
 */
package com.garveto.jinyong.dao;

public class BookChapter {
    public int bookId;
    public String volumeTitle;
    public String author;
    public String coverImage;
    public String recorder;
    public String toString() {
        return "BookChapter{" +
                "bookId=" + bookId +
                ", volumeTitle='" + volumeTitle + '\'' +
                ", author='" + author + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", recorder='" + recorder + '\'' +
                '}';
    }
}
