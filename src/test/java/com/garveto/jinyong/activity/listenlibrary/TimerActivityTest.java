/*
 * Covers TimerActivity's end-of-section choice, with AppHost's SessionMetadata and
 * ControllerMetadata shadows installed. One test starts section 1001 of book 101 through
 * PlayActivityV3Test and opens the timer from the player's button. It picks the last radio button
 * and expects the timer to close, a stored value of -1, playback to stop still in section 1001,
 * and the value reset to 0. The other test stores -1 first and expects a reopened timer to show
 * the last button checked and stay open.
 */
package com.garveto.jinyong.activity.listenlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.activity.play.PlayActivityV3Test;
import com.garveto.jinyong.service.PlayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** C5: the sleep timer, set from the player to "end of this section", stops playback there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.SessionMetadata.class, AppHost.ControllerMetadata.class})
public class TimerActivityTest {

    private ActivityController<PlayActivityV3> player;
    private ActivityController<TimerActivity> timer;

    @After
    public void tearDown() {
        if (timer != null) {
            timer.pause().stop().destroy();
        }
        PlayActivityV3Test.closePlayer(player);
    }

    @Test
    public void endOfSectionStopsThePlayerThere() {
        Application app = RuntimeEnvironment.getApplication();
        player = PlayActivityV3Test.openPlayer("101", "1001", 5000);
        assertTrue(AppHost.settle(15000, () -> PlayManager.getInstance().isPlaying()));

        shadowOf(app).clearNextStartedActivities();
        player.get().findViewById(R.id.play_timer).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), open.getComponent().getClassName());
        timer = Robolectric.buildActivity(TimerActivity.class, open).setup();
        RadioGroup choices = timer.get().findViewById(R.id.timer_group);
        // The last child of the group is the end-of-section choice, and picking it closes the
        // timer at once.
        choices.getChildAt(choices.getChildCount() - 1).performClick();
        assertTrue(timer.get().isFinishing());
        // -1 under TimerActivity.TAG marks end of section; the 0 default makes the check fail if
        // nothing was written.
        assertEquals(-1, app.getSharedPreferences(TimerActivity.TAG, Context.MODE_PRIVATE).getInt(TimerActivity.TAG, 0));

        assertTrue(AppHost.settle(15000, () -> !PlayManager.getInstance().isPlaying()));
        // After playback stops, two more seconds show that it stays stopped instead of moving on
        // to another section.
        AppHost.settle(2000, () -> false);
        assertFalse(PlayManager.getInstance().isPlaying());
        assertEquals("1001", PlayManager.getInstance().getSectionId());
        // The -1 default makes the check fail if the value was removed instead of reset to 0.
        assertEquals(0, app.getSharedPreferences(TimerActivity.TAG, Context.MODE_PRIVATE).getInt(TimerActivity.TAG, -1));
    }

    @Test
    public void reopenedTimerShowsTheStoredEndOfSection() {
        // commit writes synchronously, so the value is in place before setup builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences(TimerActivity.TAG, Context.MODE_PRIVATE)
                .edit().putInt(TimerActivity.TAG, -1).commit();
        timer = Robolectric.buildActivity(TimerActivity.class).setup();
        RadioGroup choices = timer.get().findViewById(R.id.timer_group);
        assertTrue(((RadioButton) choices.getChildAt(choices.getChildCount() - 1)).isChecked());
        // Showing the stored choice must not close the timer the way a new pick does.
        assertFalse(timer.get().isFinishing());
    }
}
