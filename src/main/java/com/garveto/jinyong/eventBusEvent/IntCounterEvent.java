package com.garveto.jinyong.eventBusEvent;

/**
 * The stop-timer choice picked in TimerActivity. getValue and getId return the same number.
 */
public class IntCounterEvent {
    private int value;

    public IntCounterEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getId() {
        return value;
    }
}
