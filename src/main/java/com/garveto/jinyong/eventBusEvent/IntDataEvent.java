package com.garveto.jinyong.eventBusEvent;

/**
 * Has no fields; MainActivity shows the "try one episode first" toast.
 */
public class IntDataEvent {
}
