package com.garveto.jinyong.eventBusEvent;

/**
 * The new head image after a change; same event as ChangeHeadEvent.
 */
public class TokenEvent extends ChangeHeadEvent {

    public TokenEvent(String head) {
        super(head);
    }

    public String getValue() {
        return getHead();
    }
}
