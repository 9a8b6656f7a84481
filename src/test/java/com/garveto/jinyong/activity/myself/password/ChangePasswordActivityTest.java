/*
 * change builds the change-password screen, fills the old, new and confirm fields, and clicks
 * confirm. Each test then checks the screen's reaction and tries logins to find which password the
 * account now accepts.
 */
package com.garveto.jinyong.activity.myself.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** I10: changing the password from the old one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Each call builds a new screen, so several changes in one test do not share field state.
     */
    private static ChangePasswordActivity change(String old, String next, String confirm) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.change_password_old_password)).setText(old);
        ((EditText) activity.findViewById(R.id.change_password_new_password)).setText(next);
        ((EditText) activity.findViewById(R.id.change_password_new_passwords)).setText(confirm);
        activity.findViewById(R.id.btn_confirm).performClick();
        return activity;
    }

    @Test
    public void newPasswordReplacesTheOldOne() {
        String name = AppHost.uniqueName("pwd");
        AppHost.signUp(name, "secret123");

        ChangePasswordActivity activity = change("secret123", "newsecret1", "newsecret1");

        // settle returns whether isFinishing became true within the limit, so a screen that stays
        // open fails here.
        assertTrue(AppHost.settle(10000, activity::isFinishing));
        assertEquals("密码修改成功", AppHost.lastToast());
        assertNotNull(AppHost.login(name, "newsecret1"));
        // login gives null when refused, so after the change the old password must fail.
        assertNull(AppHost.login(name, "secret123"));
    }

    @Test
    public void mismatchedConfirmationOrWrongOldPasswordChangesNothing() {
        String name = AppHost.uniqueName("pwd");
        AppHost.signUp(name, "secret123");

        ChangePasswordActivity mismatch = change("secret123", "newsecret1", "newsecret2");
        // A mismatched confirmation is reported at once in an alert dialog, with no wait.
        assertEquals("两次输入的新密码不一致", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ChangePasswordActivity wrongOld = change("secret000", "newsecret1", "newsecret1");
        // Unlike the mismatch, the wrong old password is reported as a toast, which is awaited.
        assertTrue(AppHost.settle(10000, () -> "原密码错误".equals(AppHost.lastToast())));
        // Neither screen closes, and the original password still logs in.
        assertFalse(mismatch.isFinishing() || wrongOld.isFinishing());
        assertNotNull(AppHost.login(name, "secret123"));
    }

    @Test
    public void anEmptyOldPasswordIsNamedInThePrompt() {
        // No account is signed up here, because the empty old password is named in the alert.
        change("", "newsecret1", "newsecret1");
        assertEquals("原密码不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
