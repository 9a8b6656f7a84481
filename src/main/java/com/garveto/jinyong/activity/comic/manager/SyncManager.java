package com.garveto.jinyong.activity.comic.manager;

/**
 * The one instance the comic chapter model holds; nothing is asked of it yet, so it keeps no
 * state.
 */
public class SyncManager {

    private static SyncManager instance;

    private SyncManager() {
    }

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }
}
