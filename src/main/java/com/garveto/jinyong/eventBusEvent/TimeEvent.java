package com.garveto.jinyong.eventBusEvent;

/**
 * Posted when the app exits; MainActivity tears down on it.
 */
public class TimeEvent {
    public int value;

    public TimeEvent(int value) {
        this.value = value;
    }
}
