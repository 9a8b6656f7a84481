/*
 * Tests logout and account deletion through SettingActivity against the server AppHost talks to.
 * Each test signs up a user under a unique name so that accounts from other tests do not
 * interfere. openDeleteAccount taps the delete entry, confirms the dialog and builds
 * DeleteAccountActivity from the intent Settings started. confirmWith types a password and taps
 * confirm. The outcome is then checked in three places: whether the screen finishes, which toast
 * appears, and whether the server still accepts the login.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.v3.repository.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** I11: logging out, and deleting the account after confirming with the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Callers sign up first. The helper taps the confirm button of whichever dialog was shown
     * last, so nothing may open another dialog between the tap and the confirmation.
     */
    private static DeleteAccountActivity openDeleteAccount() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
    }

    private static void confirmWith(DeleteAccountActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.password_edit)).setText(password);
        activity.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void logoutClearsTheLoginAndTheServerDropsTheToken() {
        LoginTo account = AppHost.signUp(AppHost.uniqueName("bye"), "secret123");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());

        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // settle polls for up to 10000 ms, and its result is asserted so a timeout fails here
        // rather than at the checks below.
        assertTrue(AppHost.settle(10000, settings::isFinishing));
        assertNull(MyApplication.currentLoginTo());
        // Puts the logged-out account back in the store, so the next sync sends the token that
        // logout should have ended; the null result and the expired-login toast show that the
        // server refused it.
        UserInfoStore.saveLoginInfo(RuntimeEnvironment.getApplication(), account);
        assertNull(AppHost.syncAccount());
        assertEquals("登录已失效，请重新登录", AppHost.lastToast());
    }

    @Test
    public void deleteAccountWithItsPasswordRemovesIt() {
        String name = AppHost.uniqueName("bye");
        AppHost.signUp(name, "secret123");

        DeleteAccountActivity activity = openDeleteAccount();
        confirmWith(activity, "secret123");

        assertTrue(AppHost.settle(10000, activity::isFinishing));
        assertEquals("账号已注销", AppHost.lastToast());
        assertNull(MyApplication.currentLoginTo());
        // A null login with the old name and password shows that the server no longer has the
        // account.
        assertNull(AppHost.login(name, "secret123"));
    }

    @Test
    public void deleteAccountWithAWrongPasswordKeepsIt() {
        AppHost.freshProcess();
        String name = AppHost.uniqueName("bye");
        AppHost.signUp(name, "secret123");

        DeleteAccountActivity activity = openDeleteAccount();
        confirmWith(activity, "secret000");

        // On this path the screen stays open, so the wait is for the wrong-password toast rather
        // than for the activity to finish.
        assertTrue(AppHost.settle(10000, () -> "密码错误".equals(AppHost.lastToast())));
        assertFalse(activity.isFinishing());
        assertNotNull(MyApplication.currentLoginTo());
        // Logging in with the real password still succeeds, so the failed attempt deleted nothing.
        assertNotNull(AppHost.login(name, "secret123"));
    }
}
