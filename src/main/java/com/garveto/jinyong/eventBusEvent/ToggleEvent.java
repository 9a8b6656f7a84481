package com.garveto.jinyong.eventBusEvent;

/**
 * True when playback is paused or stopped, so the play icon shows. isEnabled and isPaused return
 * the same flag.
 */
public class ToggleEvent {
    private boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPaused() {
        return enabled;
    }
}
