package com.garveto.jinyong.eventBusEvent;

/**
 * Has no fields; receivers reload the book details.
 */
public class ClearEvent {
}
