package com.garveto.jinyong.eventBusEvent;

/**
 * Has no fields; posted after a payment so the subscription screen refreshes.
 */
public class RefreshEvent {
}
