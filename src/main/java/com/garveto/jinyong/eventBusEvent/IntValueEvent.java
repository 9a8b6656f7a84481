package com.garveto.jinyong.eventBusEvent;

/**
 * Has no fields; PlayerService shuts down on it.
 */
public class IntValueEvent {
}
