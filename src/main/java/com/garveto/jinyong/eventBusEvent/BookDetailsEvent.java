package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.to.BookDetailsTo;

/**
 * Posted sticky by the player with the cover and the title for the title bar; details stays null until
 * setDetails is called.
 */
public class BookDetailsEvent {
    public String cover;
    public String title;
    public BookDetailsTo details;

    public BookDetailsEvent(String cover, String title) {
        this.cover = cover;
        this.title = title;
    }

    public void setDetails(BookDetailsTo details) {
        this.details = details;
    }
}
