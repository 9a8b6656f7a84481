package com.garveto.jinyong.eventBusEvent;

/**
 * The notification button pressed, -1 when the intent had none.
 */
public class ScrollEvent {
    private int value;

    public ScrollEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
