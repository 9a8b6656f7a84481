package com.garveto.jinyong.eventBusEvent;

/**
 * Comment id for the second comment action (delete, report or unfavorite, by screen).
 */
public class StringValueEvent {
    private String value;

    public StringValueEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
