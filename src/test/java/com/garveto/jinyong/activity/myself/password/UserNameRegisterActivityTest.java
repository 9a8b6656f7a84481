/*
 * Drives the user-name sign-up screen end to end through Robolectric. A helper fills the form's
 * fields, ticks the privacy box and presses submit, and the tests then read the outcome from
 * toasts, the stored login and the next started activity. The success path needs MainActivity to
 * have stored the server's coupons first, because the coupon screen reached after sign-up lists
 * them. The refusal test registers a name, clears the stored user so nobody is logged in, and
 * expects each bad form to keep its screen open.
 */
package com.garveto.jinyong.activity.myself.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.myself.TmallCouponActivity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.v3.repository.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** I4: sign-up by user name and email, then the sign-up coupon. */
@RunWith(RobolectricTestRunner.class)
public class UserNameRegisterActivityTest {

    /**
     * Builds a fresh activity on each call, so every attempt starts from an empty form. The
     * nickname is built from the name's last four characters, so the name must be at least four
     * long or substring throws; a name ending in "a1b2" gives the nickname "侠客a1b2".
     */
    private UserNameRegisterActivity register(String name, String password, String confirm, String email) {
        UserNameRegisterActivity activity = Robolectric.buildActivity(UserNameRegisterActivity.class).setup().get();
        fill(activity, R.id.edit_user_id, name);
        fill(activity, R.id.edit_pwd, password);
        fill(activity, R.id.edit_conform_pwd, confirm);
        fill(activity, R.id.edit_nickname, "侠客" + name.substring(name.length() - 4));
        fill(activity, R.id.edit_email, email);
        ((CheckBox) activity.findViewById(R.id.ck_privacy)).setChecked(true);
        // The click only starts registration, so callers must wait with AppHost.settle for any
        // result that depends on the server.
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /**
     * Each form row is a compound view: the EditText is its child with id edit_view, found inside
     * the row the given id names.
     */
    private static void fill(UserNameRegisterActivity activity, int input, String text) {
        ((EditText) activity.findViewById(input).findViewById(R.id.edit_view)).setText(text);
    }

    @Test
    public void signUpLogsInAndShowsTheSignupCoupon() {
        // MainActivity stores the server's coupons at start, as it does before the user reaches sign-up.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the stored coupon JSON is no longer the text "null", which this check treats
        // as nothing stored yet.
        assertTrue(AppHost.settle(10000, () -> !"null".equals(TmallCouponUtils.getCouponsJson(RuntimeEnvironment.getApplication()))));

        String name = AppHost.uniqueName("reg");
        UserNameRegisterActivity activity = register(name, "secret123", "secret123", name + "@example.com");

        // Finishing is the sign that registration went through, so the toast and the stored login
        // are read only after it.
        assertTrue(AppHost.settle(10000, activity::isFinishing));
        assertEquals("注册成功", AppHost.lastToast());
        LoginTo stored = MyApplication.currentLoginTo();
        assertEquals(name, stored.username);
        assertEquals("侠客" + name.substring(name.length() - 4), stored.nickname);

        // Passing the same intent to TmallCouponActivity reproduces the launch the sign-up screen
        // asked for.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TmallCouponActivity.class.getName(), next.getComponent().getClassName());
        TmallCouponActivity coupon = Robolectric.buildActivity(TmallCouponActivity.class, next).setup().get();
        assertTrue(AppHost.texts(coupon.getWindow().getDecorView()).contains("示例优惠券"));
    }

    @Test
    public void mismatchedPasswordsAMalformedEmailAndATakenNameAreRefused() {
        String taken = AppHost.uniqueName("reg");
        AppHost.signUp(taken, "secret123");
        // Clears the stored user info after this sign-up, so the final null check on
        // currentLoginTo reflects only the refused attempts below.
        UserInfoStore.clearAll(RuntimeEnvironment.getApplication());

        // These two refusals are asserted at once, without settle, so the screen must reject them
        // before any server round trip.
        UserNameRegisterActivity mismatch = register(AppHost.uniqueName("reg"), "secret123", "secret124", "");
        assertEquals("两次输入的密码不一致", AppHost.lastToast());
        UserNameRegisterActivity badEmail = register(AppHost.uniqueName("reg"), "secret123", "secret123", "reader.example.com");
        assertEquals("邮箱格式不正确", AppHost.lastToast());

        UserNameRegisterActivity duplicate = register(taken, "secret123", "secret123", AppHost.uniqueName("m") + "@example.com");
        // Only the taken name needs the server's answer, so only this check waits.
        assertTrue(AppHost.settle(10000, () -> "用户名已被注册".equals(AppHost.lastToast())));
        assertFalse(mismatch.isFinishing() || badEmail.isFinishing() || duplicate.isFinishing());
        assertNull(MyApplication.currentLoginTo());
    }
}
