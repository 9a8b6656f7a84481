package com.garveto.jinyong.eventBusEvent;

/**
 * Posted sticky with the player's paused state.
 */
public class IsPauseEvent {
    private boolean pause;

    public IsPauseEvent(boolean pause) {
        this.pause = pause;
    }

    public boolean isPause() {
        return pause;
    }
}
