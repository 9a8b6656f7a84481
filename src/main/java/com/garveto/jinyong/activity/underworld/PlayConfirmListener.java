/*
 * Handles the answer to the mobile-data dialog that PlayClickListener shows. Only the positive
 * button toggles playback, using that listener's activity, its URL and the tapped view.
 */
package com.garveto.jinyong.activity.underworld;

import android.content.DialogInterface;
import android.view.View;

class PlayConfirmListener implements DialogInterface.OnClickListener {
    final PlayClickListener clickListener;
    final View view;

    PlayConfirmListener(PlayClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            clickListener.activity.togglePlayback(view, clickListener.playUrl);
        }
    }
}
