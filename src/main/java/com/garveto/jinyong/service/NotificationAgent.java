/*
 * Contract for building the playback notification from a PlayManager, updating its play-state
 * look, and removing it.
 */
package com.garveto.jinyong.service;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationAgent {
    NotificationCompat.Builder getBuilder(Context context, PlayManager playManager, int imagSrc);
    void afterNotify(boolean isPlaying);
    void notifiDel();
}
