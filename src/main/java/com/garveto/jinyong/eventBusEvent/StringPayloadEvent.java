package com.garveto.jinyong.eventBusEvent;

/**
 * Posted by the history list with the tapped term; same event as SearchHistory.
 */
public class StringPayloadEvent extends SearchHistory {

    public StringPayloadEvent(String key) {
        super(key);
    }
}
