package com.garveto.jinyong.eventBusEvent;

/**
 * Comment id whose like is taken back.
 */
public class KeywordEvent {
    private String value;

    public KeywordEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
