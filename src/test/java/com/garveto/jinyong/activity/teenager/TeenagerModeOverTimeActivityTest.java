/*
 * Seeds a state where teenager mode is on and today's whole allowance is already spent. It then
 * checks that MainActivity queues the lock screen and that back does not leave that screen. It
 * also checks that the lock closes only after the password screen it starts returns RESULT_OK. The
 * test hands that result back to the lock itself with receiveResult.
 */
package com.garveto.jinyong.activity.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** With teenager mode on and today's 40 minutes used up, Main opens the lock screen, which back can't leave and only the password lifts. */
@RunWith(RobolectricTestRunner.class)
public class TeenagerModeOverTimeActivityTest {

    @Test
    public void lockHoldsUntilThePasswordIsGiven() {
        TeenagerModeManager.getInstance().open(RuntimeEnvironment.getApplication(), "2580");
        Calendar now = Calendar.getInstance();
        // Builds today's key as a yyyyMMdd int; Calendar months start at 0, hence the +1, so month
        // 3 day 7 adds 307.
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        // 40 * 60 * 1000 is 2,400,000 ms, the 40 minutes; commit() writes synchronously, so the
        // values are stored before MainActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("teenager_mode", 0).edit()
                .putInt("usedDay", today).putLong("usedTime", 40 * 60 * 1000L).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent lockIntent = null;
        // MainActivity also starts other screens, so every queued intent is drained and the last
        // lock-screen match is kept.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(TeenagerModeOverTimeActivity.class.getName())) {
                lockIntent = started;
            }
        }
        assertNotNull(lockIntent);
        TeenagerModeOverTimeActivity lock = Robolectric.buildActivity(TeenagerModeOverTimeActivity.class, lockIntent).setup().get();
        assertEquals("06:00-22:00", ((TextView) lock.findViewById(R.id.tv_over_time)).getText().toString());
        // Back must be consumed (onKeyDown returns true) and leave the lock screen running.
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(lock.isFinishing());

        lock.findViewById(R.id.btn_close).performClick();
        // The close button starts the password screen for a result; its intent both builds that
        // screen and addresses the result back to the lock.
        ShadowActivity.IntentForResult ask = shadowOf(lock).getNextStartedActivityForResult();
        SetTeenagerModePwdActivity pwd = Robolectric.buildActivity(SetTeenagerModePwdActivity.class, ask.intent).setup().get();
        SetTeenagerModeActivityTest.type(pwd, "0000");
        pwd.findViewById(R.id.btn_next).performClick();
        assertEquals("密码错误", AppHost.lastToast());
        assertFalse(pwd.isFinishing());

        SetTeenagerModeActivityTest.type(pwd, "2580");
        pwd.findViewById(R.id.btn_next).performClick();
        assertTrue(pwd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        // The result is passed to the lock by hand; only after it arrives must the lock finish and
        // the mode be off.
        shadowOf(lock).receiveResult(ask.intent, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        assertTrue(lock.isFinishing());
        assertFalse(TeenagerModeManager.getInstance().isOpen());
    }
}
