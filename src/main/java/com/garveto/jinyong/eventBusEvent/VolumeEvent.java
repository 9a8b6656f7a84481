package com.garveto.jinyong.eventBusEvent;

/**
 * Posted after a payment; PlayerService reloads the book.
 */
public class VolumeEvent {
    public int value;

    public VolumeEvent(int value) {
        this.value = value;
    }
}
