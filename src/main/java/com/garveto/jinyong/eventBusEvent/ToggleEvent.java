package com.garveto.jinyong.eventBusEvent;

/**
 * True when playback is paused or stopped, so the play icon shows.
 */
public class ToggleEvent {
    private boolean paused;

    public ToggleEvent(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
