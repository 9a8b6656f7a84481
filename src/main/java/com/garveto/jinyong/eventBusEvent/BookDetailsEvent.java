package com.garveto.jinyong.eventBusEvent;

import com.garveto.jinyong.to.BookDetailsTo;

/**
 * Posted sticky by the player with the names shown in the title bar; details stays null until
 * setDetails is called.
 */
public class BookDetailsEvent {
    public String key;
    public String name;
    public BookDetailsTo details;

    public BookDetailsEvent(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public void setDetails(BookDetailsTo details) {
        this.details = details;
    }
}
