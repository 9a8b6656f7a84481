/*
 * Checks the playback notification. While section 1001 of book 101 plays, notification id 1 must
 * carry the book title and the section text, and its close view must show ic_close. Tapping
 * notifi_play_bar must start PlayActivityV3 with the same book and section ids and action
 * "second". notificationView is public so RemoteControlReceiverTest can read the same
 * notification.
 */
package com.garveto.jinyong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.activity.play.PlayActivityV3Test;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** N1: while a book plays, the media notification names it, and tapping it reopens the player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.SessionMetadata.class, AppHost.ControllerMetadata.class})
public class PlayServiceTest {

    private ActivityController<PlayActivityV3> player;

    /** The playback notification as the status bar draws it (its expanded layout). */
    public static View notificationView() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads whatever notification id 1 holds right now, from Robolectric's shadow of the
        // NotificationManager.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Applying bigContentView inflates a new view tree, with its click actions, into a fresh
        // FrameLayout, so two calls never return the same views.
        return shown.bigContentView.apply(app, new FrameLayout(app));
    }

    @After
    public void tearDown() {
        PlayActivityV3Test.closePlayer(player);
    }

    @Test
    public void notificationShowsThePlayingSectionAndOpensThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        player = PlayActivityV3Test.openPlayer("101", "1001", 600000);
        // The notification is only read once PlayManager reports playing.
        assertTrue(AppHost.settle(15000, () -> PlayManager.getInstance().isPlaying()));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("射雕英雄传", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("第一回 风雪惊变", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // its close button reads 关闭
        ViewGroup close = notificationView().findViewById(R.id.ll_notifi_play_del);
        // The close view is a group; the icon checked is its first child.
        assertEquals(R.drawable.ic_close, shadowOf(((ImageView) close.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Clears the activities started so far, openPlayer's among them, so the one read next can
        // only come from the notification click.
        shadowOf(app).clearNextStartedActivities();
        notificationView().findViewById(R.id.notifi_play_bar).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivityV3.class.getName(), open.getComponent().getClassName());
        // The reopened player gets back the same ids that were passed to openPlayer, "101" and
        // "1001".
        assertEquals("101", open.getStringExtra(PlayActivityV3.EXTRA_BOOK_ID));
        assertEquals("1001", open.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));
        assertEquals("second", open.getStringExtra("action"));
    }
}
