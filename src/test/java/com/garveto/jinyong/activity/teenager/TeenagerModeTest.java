/*
 * Checks teenager mode in two tests: switching it on and off through the password screens, and the
 * lock that MainActivity starts. Screens are chained by popping each queued intent with next and
 * building the next activity from it. enterCode types a code and taps next, and openedLock empties
 * the queue to see whether the lock was among the started screens. The lock test shifts the
 * default time zone to choose the local hour, and restoreZone puts the saved zone back after each
 * test.
 */
package com.garveto.jinyong.activity.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Teenager mode: switched with a 4-digit code; while on, 06:00-22:00 and 40 minutes a day. */
@RunWith(RobolectricTestRunner.class)
public class TeenagerModeTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Pops one queued intent per call, and null once none are left.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Types the code into the screen's password box and taps next. */
    private static <T extends Activity> T enterCode(Intent intent, Class<T> type, String code) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        return enterCode(screen, code);
    }

    /**
     * Finds the EditText anywhere under et_pwd rather than at a fixed child index. It then idles
     * the main looper after tapping, so posted work such as toasts and started screens has run
     * before the caller checks.
     */
    private static <T extends Activity> T enterCode(T screen, String code) {
        ViewGroup box = screen.findViewById(R.id.et_pwd);
        findEdit(box).setText(code);
        screen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Searches depth-first in child order: the first EditText reached is returned, and null when
     * the subtree has none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            EditText found = findEdit(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the screen has opened the lock screen (the main screen also opens other things). */
    private static boolean openedLock(Activity from) {
        // Idles first so work posted on resume has run. The loop empties the whole queue, so the
        // next call sees only screens started after this one, and |= keeps a match found early.
        shadowOf(Looper.getMainLooper()).idle();
        boolean opened = false;
        for (Intent i = next(from); i != null; i = next(from)) {
            opened |= i.getComponent() != null && TeenagerModeOverTimeActivity.class.getName().equals(i.getComponent().getClassName());
        }
        return opened;
    }

    /** Makes the local hour of the default time zone equal to hour. */
    private static void setLocalHour(int hour) {
        // Worked: hour 12 with UTC at 3 gives floorMod(21, 24) - 12 = 9, so GMT+09:00 and local
        // 12; hour 23 with UTC at 20 gives 15 - 12 = 3. The offset stays in -12..+11, and %+03d
        // writes it as "+09" or "-05".
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void switchedOnWithAConfirmedCodeAndOffOnlyWithTheSameCode() {
        ActivityController<SetTeenagerModeActivity> settings = Robolectric.buildActivity(SetTeenagerModeActivity.class).setup();
        assertTrue(AppHost.texts(settings.get().getWindow().getDecorView()).contains("青少年模式未开启"));
        settings.get().findViewById(R.id.btn_open).performClick();
        Intent setCode = next(settings.get());
        assertEquals("open", setCode.getStringExtra("type"));

        // The four-digit code on the set screen must lead to the confirm screen, where 4321 is the
        // mismatch.
        Intent confirm = next(enterCode(setCode, SetTeenagerModePwdActivity.class, "1234"));
        assertEquals(SetTeenagerModeConfirmPwdActivity.class.getName(), confirm.getComponent().getClassName());
        SetTeenagerModeConfirmPwdActivity confirmScreen = enterCode(confirm, SetTeenagerModeConfirmPwdActivity.class, "4321");
        assertEquals("两次输入的密码不一致", AppHost.lastToast());
        assertFalse(TeenagerModeManager.getInstance().isOpen());
        // The same confirm screen, still open after the mismatch, now takes the matching code.
        enterCode(confirmScreen, "1234");
        assertEquals("青少年模式已开启", AppHost.lastToast());
        assertTrue(TeenagerModeManager.getInstance().isTeenagerMode());
        assertEquals(MainActivity.class.getName(), next(confirmScreen).getComponent().getClassName());

        settings.pause().resume();
        // After resume the settings screen must show both the on state and the close label, and
        // btn_open then starts the "close" flow.
        assertTrue(AppHost.texts(settings.get().getWindow().getDecorView()).containsAll(List.of("青少年模式已开启", "关闭青少年模式")));
        settings.get().findViewById(R.id.btn_open).performClick();
        Intent close = next(settings.get());
        assertEquals("close", close.getStringExtra("type"));
        SetTeenagerModePwdActivity closeScreen = enterCode(close, SetTeenagerModePwdActivity.class, "0000");
        assertEquals("密码错误", AppHost.lastToast());
        assertTrue(TeenagerModeManager.getInstance().isEnabled());
        assertFalse(closeScreen.isFinishing());
        enterCode(closeScreen, "1234");
        assertEquals("青少年模式已关闭", AppHost.lastToast());
        assertTrue(closeScreen.isFinishing());
        assertFalse(TeenagerModeManager.getInstance().isOpen());
    }

    @Test
    public void mainScreenIsLockedOutsideTheAllowedHoursAndAfterTheDailyTime() {
        // Noon is inside 06:00-22:00, so in this first half only the daily time can cause the
        // lock.
        setLocalHour(12);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TeenagerModeManager.getInstance().open(main.get(), "1234");

        // idleFor moves the looper clock 30 minutes, and each pause().resume() gives MainActivity
        // a new resume before openedLock looks; 30 + 11 = 41 minutes below passes the 40-minute
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        main.pause().resume();
        assertFalse("30 minutes are allowed", openedLock(main.get()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        main.pause().resume();
        assertTrue(openedLock(main.get()));
        // Built without an intent, only to read the allowed-hours text it shows.
        TeenagerModeOverTimeActivity lockScreen = Robolectric.buildActivity(TeenagerModeOverTimeActivity.class).setup().get();
        assertTrue(AppHost.texts(lockScreen.getWindow().getDecorView()).contains("06:00-22:00"));

        // 23:00 is past 22:00, so a newly built MainActivity must queue the lock; closing the mode
        // with the right code must stop it.
        setLocalHour(23);
        ActivityController<MainActivity> night = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(openedLock(night.get()));
        assertTrue(TeenagerModeManager.getInstance().close(night.get(), "1234"));
        night.pause().resume();
        assertFalse("closed: no lock", openedLock(night.get()));
    }
}
