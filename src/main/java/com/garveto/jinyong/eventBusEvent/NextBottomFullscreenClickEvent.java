/*
 * Fieldless message object with an empty constructor: its type is its content.
 */
package com.garveto.jinyong.eventBusEvent;

public class NextBottomFullscreenClickEvent {
    public NextBottomFullscreenClickEvent() {
    }
}
