/*
 * Contract for a notification source: build a builder for a play manager and state, update the
 * play icon, cancel.
 */
package com.garveto.jinyong.service;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationStrategy {
    NotificationCompat.Builder createBuilder(Context context, PlayManager playManager, int state);

    void setPlayingState(boolean playing);

    void cancel();
}
