/*
 * Plain message object carrying a cover image string and a title set at construction, plus book
 * details that can be attached later.
 */
package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.to.BookDetailsTo;

public class BookImageCoverEvent {
    public String image;
    public String title;
    public BookDetailsTo bookDetailsTo;

    public void setBookDetailsTo(BookDetailsTo bookDetailsTo) {
        this.bookDetailsTo = bookDetailsTo;
    }

    public BookImageCoverEvent(String image, String title) {
        this.image = image;
        this.title = title;
    }
}
