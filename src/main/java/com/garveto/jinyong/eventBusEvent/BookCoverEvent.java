package com.garveto.jinyong.eventBusEvent;

import android.graphics.Bitmap;

/**
 * Book title, section title and cover bitmap for the play notification.
 */
public class BookCoverEvent {
    private String label;
    private String title;
    private Bitmap cover;

    public BookCoverEvent(String label, String title, Bitmap cover) {
        this.label = label;
        this.title = title;
        this.cover = cover;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getCover() {
        return cover;
    }
}
