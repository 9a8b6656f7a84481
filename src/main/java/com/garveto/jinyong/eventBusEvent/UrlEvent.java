package com.garveto.jinyong.eventBusEvent;

/**
 * Has no fields; posted after a report so comment lists reload.
 */
public class UrlEvent {
}
