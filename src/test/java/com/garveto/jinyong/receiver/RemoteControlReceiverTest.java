/*
 * Checks that media buttons control playback. The test starts playback through
 * PlayActivityV3Test.openPlayer, then pauses by clicking the play/pause view in a copy of the
 * notification. It resumes with a headset-hook broadcast and skips with a media-next broadcast.
 * After each step it waits for PlayManager's state and checks which drawable the notification's
 * play/pause button shows. The notification is read through PlayServiceTest.notificationView, and
 * the AppHost shadows in @Config are active for the whole class.
 */
package com.garveto.jinyong.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.activity.play.PlayActivityV3Test;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** N2: media buttons (the notification's, a headset's) pause, resume and skip playback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.SessionMetadata.class, AppHost.ControllerMetadata.class, AppHost.PostedCopy.class})
public class RemoteControlReceiverTest {

    // Set in the test and handed to PlayActivityV3Test.closePlayer after it, whether the test
    // passed or not.
    private ActivityController<PlayActivityV3> player;

    @After
    public void tearDown() {
        PlayActivityV3Test.closePlayer(player);
    }

    /** The image the notification's play/pause button shows: f_icon03_stop reads 暂停, f_icon03_play 播放. */
    private static int playPauseImage() {
        // Each call builds a fresh view tree from the notification posted now, so the result
        // follows the latest notification.
        ImageView button = PlayServiceTest.notificationView().findViewById(R.id.iv_notifi_play_stop);
        // getCreatedFromResId gives the resource id the drawable came from, which can be compared
        // with R.drawable constants.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mediaButtonsControlPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        player = PlayActivityV3Test.openPlayer("101", "1001", 600000);
        // Nothing below is meaningful until playback has started, so this wait is asserted and not
        // just awaited.
        assertTrue(AppHost.settle(15000, () -> PlayManager.getInstance().isPlaying()));
        assertEquals("the first notification while playing offers 暂停", R.drawable.f_icon03_stop, playPauseImage());

        // The click fires the action the notification set on this view, so the pause goes through
        // the same path a user's tap would.
        PlayServiceTest.notificationView().findViewById(R.id.iv_notifi_play_stop).performClick();
        // settle's result is not asserted here; the assertFalse below fails with a message that
        // names the notification's pause button.
        AppHost.settle(1000, () -> !PlayManager.getInstance().isPlaying());
        assertFalse("the notification's pause button did nothing", PlayManager.getInstance().isPlaying());
        assertEquals("paused, it offers 播放", R.drawable.f_icon03_play, playPauseImage());

        // Only an ACTION_UP key event is sent, with the broadcast limited to the app's package,
        // and this alone has to resume playback.
        Intent headset = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        app.sendBroadcast(headset);
        assertTrue(AppHost.settle(5000, () -> PlayManager.getInstance().isPlaying()));
        assertEquals("resumed, it offers 暂停 again", R.drawable.f_icon03_stop, playPauseImage());

        // Same shape of broadcast with KEYCODE_MEDIA_NEXT, which must move playback from section
        // 1001 to 1002.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // Both must hold at once: the section id must be "1002" and playback must have restarted
        // on it.
        assertTrue(AppHost.settle(15000, () -> "1002".equals(PlayManager.getInstance().getSectionId())
                && PlayManager.getInstance().isPlaying()));
    }
}
