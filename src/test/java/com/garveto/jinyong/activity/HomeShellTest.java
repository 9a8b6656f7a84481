/*
 * Checks the home screen's float-play ring and its back-key exit dialog. With no stored play
 * state, a tap on the ring only toasts. The test then writes the float-play preferences from book
 * 101's server details, and a tap must start PlayActivityV3 for that book and section. The back
 * key must then show the exit confirmation, whose cancel leaves MainActivity running.
 */
package com.garveto.jinyong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A3 beyond the tabs: the float-play ring and the exit confirmation. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The player started since the last call, if any; the day's pop-up may open meanwhile. */
    private Intent startedPlayer() {
        // Drains every started intent and keeps the last one for PlayActivityV3. A pop-up started
        // in between neither hides the player nor stays queued for later calls.
        Intent player = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(PlayActivityV3.class.getName())) {
                player = next;
            }
        }
        return player;
    }

    @Test
    public void theRingResumesTheLastBookAndBackAsksBeforeLeaving() throws Exception {
        AppHost.freshProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.circle_view).performClick();
        // Without stored play state the ring only toasts that there is no listening history, and
        // starts no player.
        assertEquals("还没有收听记录，快去试听吧", AppHost.lastToast());
        assertEquals(null, startedPlayer());

        // What PlayManager stores while it plays the second section of book 101 (details from the server).
        AtomicReference<BookDetailsTo> book = new AtomicReference<>();
        // onFailure is left empty, so a failed fetch shows up only as the settle assertion below
        // turning false.
        new BookRepository(ApiClient.getInstance(), new CompositeDisposable()).getBookInfo("101", new ResultCallback<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo data) {
                book.set(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean networkError) {
            }
        });
        assertTrue(AppHost.settle(10000, () -> book.get() != null));
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        prefs.put("FLOAT_IS_PLAY", true);
        prefs.put("FLOAT_PLAY_POSITION", 1);
        prefs.put("FLOAT_PLAY_DETIAL", new Gson().toJson(book.get()));

        main.findViewById(R.id.circle_view).performClick();
        Intent resume = startedPlayer();
        assertEquals("101", resume.getStringExtra(PlayActivityV3.EXTRA_BOOK_ID));
        assertEquals("1002", resume.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));

        // onKeyDown must return true, meaning the back key is consumed, and the confirmation must
        // then be the newest dialog.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(exit.getWindow().getDecorView()).contains("确定退出金庸听书吗？"));
        // Cancel must dismiss the dialog and leave the activity unfinished.
        exit.findViewById(R.id.tv_cancle).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }
}
