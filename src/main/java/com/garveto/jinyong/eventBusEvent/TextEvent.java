package com.garveto.jinyong.eventBusEvent;

/**
 * Id of the package to buy. getValue and getText return the same string.
 */
public class TextEvent {
    private String value;

    public TextEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return value;
    }
}
