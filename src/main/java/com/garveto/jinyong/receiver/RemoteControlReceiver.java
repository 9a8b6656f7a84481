/*
 * Maps media-button broadcasts to PlayManager calls: play/pause and the headset hook toggle
 * playback, while next and previous skip only when PlayManager reports a playable item in that
 * direction.
 */
package com.garveto.jinyong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.LogUtils;

public class RemoteControlReceiver extends BroadcastReceiver {
    private static final String logTag = "RemoteControlReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the key event from the standard key-event extra, written here as its literal
        // string.
        KeyEvent event = (KeyEvent) intent.getExtras().getParcelable("android.intent.extra.KEY_EVENT");
        LogUtils.log(logTag, "onReceive event.getKeyCode() === " + event.getKeyCode());
        // Each press sends both a down and an up event; acting only on up makes one press toggle
        // once rather than twice.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;

        }
        // Any other key code matches no case and is ignored.
        switch (event.getKeyCode()) {

            // Pauses when playing and otherwise resumes; the headset hook case below repeats the
            // same toggle.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (PlayManager.getInstance().isPlaying())
                    PlayManager.getInstance().pause(true);
                else
                    PlayManager.getInstance().resume();
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:

                    if (PlayManager.getInstance().isPlaying())
                        PlayManager.getInstance().pause(true);
                    else
                        PlayManager.getInstance().resume();

                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:

                // When hasNextPlayable is false, the press does nothing.
                if (PlayManager.getInstance().hasNextPlayable()) {

                    PlayManager.getInstance().playNext();
                }

                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                // Likewise, when hasPreviousPlayable is false, the press is dropped.
                if (PlayManager.getInstance().hasPreviousPlayable()) {
                    PlayManager.getInstance().playPrevious();

                }

                break;
        }



    }
}
