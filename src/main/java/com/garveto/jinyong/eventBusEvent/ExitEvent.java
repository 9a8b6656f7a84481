package com.garveto.jinyong.eventBusEvent;

/**
 * Posted after the account is deleted; same event as DeleteAccountEvent.
 */
public class ExitEvent extends DeleteAccountEvent {
}
