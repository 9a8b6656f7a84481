/*
 * loginAs fills the username and password inputs of a new login screen, ticks the privacy box and
 * presses login. signedUpThenLoggedOut creates an account and clears the stored user info, so each
 * test begins logged out. Success is read from MyApplication's stored login; failure is read from
 * the last toast and a null current login.
 */
package com.garveto.jinyong.activity.myself.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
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

/** I3: username (or email) and password login. */
@RunWith(RobolectricTestRunner.class)
public class UserNameLoginActivityTest {

    /**
     * Builds a new screen on each call, so two attempts in one test do not share inputs.
     */
    private UserNameLoginActivity loginAs(String login, String password) {
        UserNameLoginActivity activity = Robolectric.buildActivity(UserNameLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_user_id).findViewById(R.id.edit_view)).setText(login);
        ((EditText) activity.findViewById(R.id.edit_pwd).findViewById(R.id.edit_view)).setText(password);
        ((CheckBox) activity.findViewById(R.id.ck_privacy)).setChecked(true);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    private static String signedUpThenLoggedOut(String name) {
        AppHost.signUp(name, "secret123");
        // Clearing the stored user info undoes the sign-up's login, so only a successful loginAs
        // can set the current login again.
        UserInfoStore.clearAll(RuntimeEnvironment.getApplication());
        return name;
    }

    @Test
    public void loginByUsernameStoresTheAccountAndCloses() {
        String name = signedUpThenLoggedOut(AppHost.uniqueName("login"));

        UserNameLoginActivity activity = loginAs(name, "secret123");

        // settle returns false if the screen never starts finishing within 10000.
        assertTrue(AppHost.settle(10000, activity::isFinishing));
        assertEquals("登录成功", AppHost.lastToast());
        LoginTo stored = MyApplication.currentLoginTo();
        // The stored login must hold the same username, and the email formed from it.
        assertEquals(name, stored.username);
        assertEquals(name + "@example.com", stored.email);
        // Only the token's presence is checked, not its value.
        assertTrue(stored.token != null && !stored.token.isEmpty());
    }

    @Test
    public void wrongPasswordOrShortPasswordIsRefused() {
        String name = signedUpThenLoggedOut(AppHost.uniqueName("login"));

        UserNameLoginActivity shortOne = loginAs(name, "12345");
        // The 5-character password is refused at once with the password-length string, with no
        // wait.
        assertEquals(shortOne.getString(R.string.dialog_change_password_new_password_length), AppHost.lastToast());

        // The email form of the login is used here, so the refusal also covers logging in by
        // email.
        UserNameLoginActivity wrong = loginAs(name + "@example.com", "secret999");
        assertTrue(AppHost.settle(10000, () -> "用户名或密码错误".equals(AppHost.lastToast())));
        // Neither screen closes, and nothing was stored as the current login.
        assertFalse(shortOne.isFinishing() || wrong.isFinishing());
        assertNull(MyApplication.currentLoginTo());
    }
}
