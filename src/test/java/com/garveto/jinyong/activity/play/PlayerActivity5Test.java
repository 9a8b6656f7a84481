/*
 * Tests the live mode of PlayerActivity5 and its PlayerService. The @Before method sets Wi-Fi,
 * makes the shadow MediaPlayer record each data source in played and report a day-long duration,
 * creates PlayerService, and routes both the test's AIDL proxy and the app's bindService to it.
 * Each test opens a live screen and waits on isPlaying through the service interface. It then
 * checks the on-air texts and audio URL, release of the media player, danmaku between two screens,
 * also after a trip to the background, the notification buttons and the sleep timer.
 */
package com.garveto.jinyong.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vending.billing.IPlayerService;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.TimerActivity;
import com.garveto.jinyong.service.PlayNotificationBuilder;
import com.garveto.jinyong.service.PlayerService;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** B6, as far as the live player gets its program, audio and danmaku from the server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivity5Test {

    /** The catalogue's day: each program's sections share its hours evenly. {book, section title, section id} */
    private static String[] onAirNow() {
        // Uses the device's local hour; each branch covers four hours except the last, which
        // covers 16 to 23. At 13:00, hour 13 passes the first three tests and meets hour < 16,
        // giving section 1022.
        int hour = LocalTime.now().getHour();
        if (hour < 4) {
            return new String[]{"射雕英雄传", "第一回 风雪惊变", "1001"};
        } else if (hour < 8) {
            return new String[]{"射雕英雄传", "第二回 江南七怪", "1002"};
        } else if (hour < 12) {
            return new String[]{"雪山飞狐", "第一回", "1021"};
        } else if (hour < 16) {
            return new String[]{"雪山飞狐", "第二回", "1022"};
        }
        return new String[]{"神雕侠侣", "第一回 风月无情", "1011"};
    }

    /**
     * Copy-on-write lets the test stream or print the list while the media info provider keeps
     * adding to it.
     */
    private final List<String> played = new CopyOnWriteArrayList<>();
    /**
     * The AIDL interface of the service under test, used by isPlaying.
     */
    private IPlayerService player;
    private ServiceController<PlayerService> service;

    /** The host is on Wi-Fi, its media player plays whatever it is given as a day-long stream, and it binds the service as Android would. */
    @Before
    public void device() {
        AppHost.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            // 86,400,000 ms is 24 hours, so the live stream does not end during a test.
            return new ShadowMediaPlayer.MediaInfo(86_400_000, 0);
        });
        service = Robolectric.buildService(PlayerService.class).create();
        // asInterface on a binder from the same process returns the local stub, so calls on player
        // run in-process.
        player = IPlayerService.Stub.asInterface(service.get().onBind(null));
        // onBind is asked again for the binder handed to the app's own bindService calls.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.get().onBind(null));
    }

    private static PlayerActivity5 openLive() {
        // The "live" action puts the screen in its live mode.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity5.class).putExtra("action", "live");
        return Robolectric.buildActivity(PlayerActivity5.class, live).setup().get();
    }

    @Test
    public void theLivePlayerShowsAndPlaysTheSectionOnAir() {
        String[] onAir = onAirNow();
        PlayerActivity5 player = openLive();
        assertTrue(AppHost.settle(15000, () -> AppHost.texts(player.getWindow().getDecorView()).containsAll(Arrays.asList(onAir[0], onAir[1]))));
        // The message lists every URL played, so a failure shows what was fetched.
        assertTrue(played.toString(), played.stream().anyMatch(url -> url.contains("/files/audio/" + onAir[2] + ".mp3")));
    }

    /** The service lets go of its media player when it goes. */
    @Test
    public void theServiceReleasesItsPlayerWhenItIsDestroyed() {
        openLive();
        assertTrue(AppHost.settle(15000, () -> isPlaying()));
        // The service's private mPlayer field is read before destroy drops the service.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(service.get(), "mPlayer");
        service.destroy();
        // END is the state ShadowMediaPlayer reports after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    /** What one listener's live danmaku view has been given. */
    private static String danmaku(PlayerActivity5 player) {
        // Reads the private danmakus list of the view with id book_danmu, and copies it before
        // iterating because delivery may add to it meanwhile.
        List<BaseDanmaku> items = ReflectionHelpers.getField(player.findViewById(R.id.book_danmu), "danmakus");
        StringBuilder text = new StringBuilder();
        for (BaseDanmaku item : new ArrayList<>(items)) {
            text.append(item.text).append('\n');
        }
        return text.toString();
    }

    @Test
    public void aDanmakuSentByOneListenerReachesTheOther() {
        PlayerActivity5 sender = openLive();
        // The second listener joins once the first plays (the host's MediaPlayer fails a duration asked mid-reset).
        assertTrue(AppHost.settle(15000, () -> isPlaying()));
        PlayerActivity5 listener = openLive();
        // A settle on a false condition is a fixed three-second wait that lets the second listener
        // join before anything is sent.
        AppHost.settle(3000, () -> false);
        // The nanoTime suffix makes the text unique, so a match cannot come from an earlier run.
        String text = "好听 " + System.nanoTime();
        ((EditText) sender.findViewById(R.id.et_comment)).setText(text);
        sender.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppHost.settle(10000, () -> danmaku(listener).contains(text)));
        assertFalse("the sender's own text is not sent back", danmaku(sender).contains(text));
    }

    @Test
    public void aListenerBackFromTheBackgroundStillGetsDanmaku() {
        Intent live = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity5.class).putExtra("action", "live");
        ActivityController<PlayerActivity5> listener = Robolectric.buildActivity(PlayerActivity5.class, live).setup();
        assertTrue(AppHost.settle(15000, () -> isPlaying()));
        // Pause, stop, restart, start and resume take the listener through a background round
        // trip.
        listener.pause().stop().restart().start().resume();
        PlayerActivity5 sender = openLive();
        AppHost.settle(3000, () -> false);
        String text = "回来了 " + System.nanoTime();
        ((EditText) sender.findViewById(R.id.et_comment)).setText(text);
        sender.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppHost.settle(10000, () -> danmaku(listener.get()).contains(text)));
    }

    /** N3: the notification's pause and play button, as its PendingIntent reaches NotifiButtonReceiver. */
    @Test
    public void theNotificationButtonPausesAndResumesTheLiveProgram() throws Exception {
        openLive();
        assertTrue(AppHost.settle(15000, () -> isPlaying()));
        // BUTTON_STOP toggles the program: the first send pauses it, the second resumes it.
        PlayNotificationBuilder.createButtonIntent(RuntimeEnvironment.getApplication(), PlayNotificationBuilder.BUTTON_STOP).send();
        assertTrue(AppHost.settle(5000, () -> !isPlaying()));
        PlayNotificationBuilder.createButtonIntent(RuntimeEnvironment.getApplication(), PlayNotificationBuilder.BUTTON_STOP).send();
        assertTrue(AppHost.settle(5000, () -> isPlaying()));
    }

    /** N3: the live has no sections, so the next button asks for its book once, reports the failure once, and lets the live play on. */
    @Test
    public void theNextButtonOnTheLiveProgramGivesUpOnItsMissingBook() throws Exception {
        openLive();
        assertTrue(AppHost.settle(15000, () -> isPlaying()));
        PlayNotificationBuilder.createButtonIntent(RuntimeEnvironment.getApplication(), PlayNotificationBuilder.BUTTON_NEXT).send();
        // A fixed five-second wait lets any repeated failure toasts appear before they are
        // counted.
        AppHost.settle(5000, () -> false);
        // The message lists all toasts, and exactly one network failure toast is accepted.
        assertEquals(AppHost.toasts().toString(), 1, AppHost.toasts().stream().filter("网络不可用，请检查网络"::equals).count());
        assertTrue(isPlaying());
    }

    /** B6: a sleep timer picked on TimerActivity for the live player counts down there. */
    @Test
    public void theSleepTimerPickedForTheLivePlayerCountsDown() {
        PlayerActivity5 player = openLive();
        assertTrue(AppHost.settle(15000, () -> isPlaying()));
        // Tapping the play-time text opens TimerActivity for a result.
        player.findViewById(R.id.tv_play_time).performClick();
        Intent asked = shadowOf(player).getNextStartedActivityForResult().intent;
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, asked).setup().get();
        ((RadioGroup) timer.findViewById(R.id.timer_group)).check(30);
        // Hands the timer's result code and intent back to the player, as when TimerActivity
        // finishes.
        shadowOf(player).receiveResult(asked, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
        TextView countdown = player.findViewById(R.id.tv_play_timing);
        assertTrue(AppHost.settle(3000, () -> countdown.isShown() && countdown.getText().toString().startsWith("29:")));
    }

    /**
     * The service call declares RemoteException, which is rethrown as an AssertionError so settle
     * lambdas can call this directly.
     */
    private boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
