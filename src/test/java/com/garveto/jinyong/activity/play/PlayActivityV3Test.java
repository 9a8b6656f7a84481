/*
 * Tests PlayActivityV3 and PlayManager on book 101 in a simulated device. Two shadows share one
 * static metadata field, so any MediaController reads what a MediaSession was last given. The
 * @Before method resets that field, the process, the player, Wi-Fi, the NetworkHelper singleton,
 * an in-process PlayService binding and the task list, and the @After method destroys every screen
 * opened through open and releases the player. Tests mostly drive PlayManager directly and poll
 * with playing, which checks both the manager's state and the data source handed to the shadow
 * MediaPlayer.
 */
package com.garveto.jinyong.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The audio player on book 101 of the stand-in catalogue: sections 1001, 1002 free, 1003, 1004 paid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayActivityV3Test.Session.class, PlayActivityV3Test.Controller.class})
public class PlayActivityV3Test {

    /** The device's session service: a session's controllers read the metadata the session was given. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        /**
         * Static so the controller shadow can read it; it outlives a single test, which is why
         * device() sets it back to null.
         */
        static MediaMetadata metadata;

        @Implementation
        protected void setMetadata(MediaMetadata given) {
            // Records the metadata instead of passing it on, so the latest call wins.
            metadata = given;
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            // Null until some session has been given metadata.
            return Session.metadata;
        }
    }

    /** Opens the player on a section as Navigator.startPlay does, with the host playing any audio of the given length. */
    public static ActivityController<PlayActivityV3> openPlayer(String bookId, String sectionId, int trackMillis) {
        // Uses AppHost for the connection, the fresh player and the running service, then builds
        // the launch intent with offset 0.
        Application app = RuntimeEnvironment.getApplication();
        AppHost.connectWifi();
        AppHost.freshPlayer();
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        AppHost.runService(PlayService.class);
        AppHost.playAnyMedia(trackMillis);
        Intent intent = new Intent(app, PlayActivityV3.class).putExtra(PlayActivityV3.EXTRA_BOOK_ID, bookId)
                .putExtra(PlayActivityV3.EXTRA_SECTION_ID, sectionId).putExtra(PlayActivityV3.EXTRA_OFFSET, 0);
        // Android lists the app's own task, with the player on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, PlayActivityV3.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(PlayActivityV3.class, intent).setup();
    }

    /** Ends the player as the app's process end would: activity gone, service released. */
    public static void closePlayer(ActivityController<PlayActivityV3> controller) {
        // A null controller is allowed; the player is still released.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // PlayManager is a process-wide instance, so releasing it keeps the next test from
        // inheriting its state.
        PlayManager.getInstance().release();
    }

    // The same PlayManager instance the screens use, driven directly by the tests.
    private PlayManager player;
    // Created by the test rather than through binding, so its mediaPlayer field can be inspected.
    private PlayService service;
    // Every screen opened through open, so close() can take each one down.
    private final List<ActivityController<PlayActivityV3>> screens = new ArrayList<>();

    @Before
    public void device() {
        // The device's part: on Wi-Fi, every address plays 10 minutes of audio, PlayService binds
        // in-process, and the player screen is the top activity. The process and its player are new.
        AppHost.freshProcess();
        AppHost.freshPlayer();
        player = PlayManager.getInstance();
        Session.metadata = null;
        // Every data source reports a 600,000 ms, or ten-minute, duration with no preparation
        // delay; seeking to 599,000 leaves one second before the track ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the private type name field so getTypeName reports "WIFI", for code that reads the
        // name rather than the type number.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // As in a new process, NetworkHelper asks this Application (not one of an earlier test).
        ReflectionHelpers.setStaticField(NetworkHelper.class, "instance", null);
        // Recreated right away with this Application.
        NetworkHelper.getInstance(app);
        service = Robolectric.buildService(PlayService.class).create().get();
        // Unbinding will not call onServiceDisconnected, so a screen's teardown does not report
        // the service as lost.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Any bindService for a PlayService intent receives this service's binder, so the manager
        // talks to the instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PlayService.class),
                new ComponentName(app, PlayService.class), service.onBind(null));
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, PlayActivityV3.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
    }

    @After
    public void close() {
        for (ActivityController<PlayActivityV3> screen : screens) {
            // Each screen goes through pause, stop and destroy, as leaving it would.
            screen.pause().stop().destroy();
        }
        player.release();
    }

    private PlayActivityV3 open(Intent intent) {
        // Recorded before use so close() tears it down even if an assertion fails.
        ActivityController<PlayActivityV3> screen = Robolectric.buildActivity(PlayActivityV3.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    // A launch intent for book 101 at the given section, starting at offset 0.
    private static Intent play(String section) {
        return new Intent().putExtra(PlayActivityV3.EXTRA_BOOK_ID, "101").putExtra(PlayActivityV3.EXTRA_SECTION_ID, section)
                .putExtra(PlayActivityV3.EXTRA_OFFSET, 0);
    }

    private boolean playing(String section) {
        // Ten seconds is the default wait.
        return playing(section, 10000);
    }

    /** Whether the player comes to play the file the server hands out for the section. */
    private boolean playing(String section, long millis) {
        // Returns false on timeout instead of failing, so callers can assert either way. The URL
        // comes from the private dataSource field of the shadow's DataSource and must contain
        // "/audio/<section>.mp3".
        return AppHost.settle(millis, () -> player.isPlaying() && section.equals(player.getSectionId())
                && ReflectionHelpers.<String>getField(shadowOf(service.mediaPlayer).getDataSource(), "dataSource").contains("/audio/" + section + ".mp3"));
    }

    @Test
    public void playsSectionsInOrderAndResumesWhereItStopped() {
        open(play("1001"));
        assertTrue(playing("1001"));
        // From 1001 the next section is 1002, whose title is checked next.
        player.playNext();
        assertTrue(playing("1002"));
        assertEquals("第二回 江南七怪", player.getSectionTitle());
        player.playPrevious();
        assertTrue(playing("1001"));

        // Seeks to 90,000 ms and waits for playback to pass it; the settle result is not checked.
        player.seekTo(90_000);
        AppHost.settle(1000, () -> player.getPosition() > 90_000);
        player.pause(true);
        assertFalse(player.isPlaying());
        // The saved offset must fall in [90,000, 100,000), allowing up to ten seconds of play
        // between the seek and the pause.
        int saved = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getInt("FLOAT_PLAY_offset", 0);
        assertTrue("saved " + saved, saved >= 90_000 && saved < 100_000);

        // Releasing leaves the manager without a service, as after a process end, before the
        // screen is reopened.
        player.release();
        assertTrue(player.isServiceNull());
        // A copy of the launch intent with action "second" must reopen 1001 at or after the saved
        // offset.
        open(new Intent(play("1001")).putExtra("action", "second"));
        assertTrue(playing("1001"));
        assertTrue("resumed at " + player.getPosition(), player.getPosition() >= saved);
    }

    @Test
    public void anErrorAfterResumingRetriesWherePlaybackWas() {
        open(play("1001"));
        assertTrue(playing("1001"));
        player.seekTo(90_000);
        AppHost.settle(1000, () -> player.getPosition() > 90_000);
        player.pause(true);
        player.resume();
        // Fires the media player's error listener right after resume; playback must restart on
        // 1001 at 90,000 ms or later.
        shadowOf(service.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(playing("1001"));
        assertTrue("retried at " + player.getPosition(), player.getPosition() >= 90_000);
    }

    @Test
    public void choosingASectionOfflineAfterAnAutoAdvanceKeepsPlaying() {
        open(play("1001"));
        assertTrue(playing("1001"));
        // One second before the end of 1001, so completion must advance to 1002 within playing's
        // ten-second wait.
        player.seekTo(599_000);
        assertTrue("advanced at the end of 1001", playing("1002"));
        Application app = RuntimeEnvironment.getApplication();
        // A null active network leaves the device offline before the section is chosen again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        player.playSectionAtOffset("101", "1001", 0, false);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aLockedSectionIsNotPlayed() {
        PlayActivityV3 screen = open(play("1002"));
        assertTrue(playing("1002"));
        // Next from the free 1002 leads to the paid 1003 while nobody is logged in.
        screen.findViewById(R.id.play_next).performClick();
        AppHost.settle(5000, () -> "请先注册或登录".equals(AppHost.lastToast()));
        assertEquals("请先注册或登录", AppHost.lastToast());
        assertEquals("back on the free section", "1002", player.getSectionId());
        // A two-second window is enough to show that 1003 does not start.
        assertFalse(playing("1003", 2000));

        // With an account, the same button must now raise the buy prompt for 5 coins.
        AppHost.signUp("locked");
        screen.findViewById(R.id.play_next).performClick();
        assertTrue("the buy prompt", AppHost.settle(5000, () -> ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买本节需要 5 琅币，确定购买吗？")));
        // Accepts the purchase; the new account's balance is zero.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        assertFalse("the zero balance buys nothing, so nothing plays", playing("1003", 3000));
    }
}
