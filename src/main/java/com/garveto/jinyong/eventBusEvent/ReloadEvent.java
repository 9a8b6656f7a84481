package com.garveto.jinyong.eventBusEvent;

/**
 * Has no fields; the video episode list reloads on it.
 */
public class ReloadEvent {
}
