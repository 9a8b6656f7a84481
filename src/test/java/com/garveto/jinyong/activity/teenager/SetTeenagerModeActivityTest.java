/*
 * Walks the teenager-mode settings screen through one full on-and-off cycle. Each next screen is
 * built with Robolectric from the intent the previous one queued. At each step the test checks the
 * toasts, the TeenagerModeManager singleton and the settings title. The settings controller stays
 * open throughout, and pause().resume() on it gives it a fresh resume before its title is read
 * again.
 */
package com.garveto.jinyong.activity.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Turning teenager mode on takes a password typed twice; while on, payment is blocked; only that password turns it off. */
@RunWith(RobolectricTestRunner.class)
public class SetTeenagerModeActivityTest {

    /**
     * Sets the text of the second child of the et_pwd group, cast to EditText, without tapping
     * next; it is package-private so TeenagerModeOverTimeActivityTest reuses it.
     */
    static void type(Activity screen, String digits) {
        ViewGroup code = screen.findViewById(R.id.et_pwd);
        ((EditText) code.getChildAt(1)).setText(digits);
    }

    private static String title(SetTeenagerModeActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void passwordTurnsTheModeOnAndOff() {
        ActivityController<SetTeenagerModeActivity> entry = Robolectric.buildActivity(SetTeenagerModeActivity.class).setup();
        SetTeenagerModeActivity mode = entry.get();
        assertEquals("青少年模式未开启", title(mode));

        mode.findViewById(R.id.btn_open).performClick();
        SetTeenagerModePwdActivity set = Robolectric.buildActivity(SetTeenagerModePwdActivity.class,
                shadowOf(mode).getNextStartedActivity()).setup().get();
        // Three digits must leave next disabled; the four-digit "2580" below is the code that
        // moves on and is used again to close.
        type(set, "258");
        assertFalse(set.findViewById(R.id.btn_next).isEnabled());
        type(set, "2580");
        set.findViewById(R.id.btn_next).performClick();
        Intent confirmIntent = shadowOf(set).getNextStartedActivity();
        SetTeenagerModeConfirmPwdActivity confirm = Robolectric.buildActivity(SetTeenagerModeConfirmPwdActivity.class,
                confirmIntent).setup().get();
        // A different code on the confirm screen must be refused without turning the mode on, and
        // the same screen then takes the matching code.
        type(confirm, "1111");
        confirm.findViewById(R.id.btn_next).performClick();
        assertEquals("两次输入的密码不一致", AppHost.lastToast());
        assertFalse(TeenagerModeManager.getInstance().isOpen());
        type(confirm, "2580");
        confirm.findViewById(R.id.btn_next).performClick();
        assertEquals("青少年模式已开启", AppHost.lastToast());
        assertTrue(TeenagerModeManager.getInstance().isOpen());
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming the kept settings screen is what lets it show the now-open state in
        // its title.
        entry.pause().resume();
        assertEquals("青少年模式已开启", title(mode));
        // While the mode is on, the recharge center must only raise the blocked toast; assertNull
        // proves no activity was queued.
        Navigator.openRechargeCenter(mode);
        assertEquals("青少年模式下无法使用此功能", AppHost.lastToast());
        assertNull(shadowOf(mode).getNextStartedActivity());

        // The same btn_open now starts the close flow, again on SetTeenagerModePwdActivity.
        mode.findViewById(R.id.btn_open).performClick();
        SetTeenagerModePwdActivity close = Robolectric.buildActivity(SetTeenagerModePwdActivity.class,
                shadowOf(mode).getNextStartedActivity()).setup().get();
        // A wrong code must leave the mode on, so the same close screen can take the right code
        // next.
        type(close, "1234");
        close.findViewById(R.id.btn_next).performClick();
        assertEquals("密码错误", AppHost.lastToast());
        assertTrue(TeenagerModeManager.getInstance().isOpen());
        type(close, "2580");
        close.findViewById(R.id.btn_next).performClick();
        assertEquals("青少年模式已关闭", AppHost.lastToast());
        assertFalse(TeenagerModeManager.getInstance().isOpen());
        assertTrue(close.isFinishing());
        entry.pause().resume();
        assertEquals("青少年模式未开启", title(mode));
    }
}
