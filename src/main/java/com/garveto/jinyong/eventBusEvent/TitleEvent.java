package com.garveto.jinyong.eventBusEvent;

/**
 * Id of the episode picked in the episode list.
 */
public class TitleEvent {
    private String value;

    public TitleEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
