package com.garveto.jinyong.eventBusEvent;

/**
 * Stops playback from the notification.
 */
public class PageEvent {
    public int value;

    public PageEvent(int value) {
        this.value = value;
    }
}
