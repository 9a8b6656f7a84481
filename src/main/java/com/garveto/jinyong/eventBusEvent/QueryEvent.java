package com.garveto.jinyong.eventBusEvent;

/**
 * Comment id that gets a like.
 */
public class QueryEvent {
    private String value;

    public QueryEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
