package com.garveto.jinyong.eventBusEvent;

/**
 * Posted after a comic purchase, so the chapter list reloads; same event as BuyComicSuccess.
 */
public class PingEvent extends BuyComicSuccess {
}
