package com.garveto.jinyong.eventBusEvent;

/**
 * Reply id whose like is taken back.
 */
public class NameEvent {
    private String value;

    public NameEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
