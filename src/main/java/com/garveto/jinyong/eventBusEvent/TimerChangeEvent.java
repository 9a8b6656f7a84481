package com.garveto.jinyong.eventBusEvent;

/**
 * The alarm choice for the listen-library player.
 */
public class TimerChangeEvent {
    private int id;

    public TimerChangeEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
