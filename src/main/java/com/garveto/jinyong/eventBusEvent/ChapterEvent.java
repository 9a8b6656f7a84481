package com.garveto.jinyong.eventBusEvent;

/**
 * Posted when playback of a chapter starts, so chapter lists redraw.
 */
public class ChapterEvent {
    public int value;

    public ChapterEvent(int value) {
        this.value = value;
    }
}
