package com.garveto.jinyong.eventBusEvent;

/**
 * Has no fields; receivers dismiss their open dialog.
 */
public class DismissDialogEvent {
}
