/*
 * Drives the two tabs of the forgotten-password screen. tab finds each tab fragment by type, and
 * type fills a field inside a compound input. Each test requests a code, enters a wrong code and a
 * new password, and presses the reset button. The email test then checks that the account's old
 * password still logs in; the phone test uses a number that has no account.
 */
package com.garveto.jinyong.activity.myself.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.repository.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** I5: forgotten password by phone or email; the codes go only to the server's log, so resets are refused. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdV3ActivityTest {

    /**
     * Returns the first fragment of the given class among the activity's fragments. It throws
     * AssertionError, so a missing tab fails the test instead of returning null.
     */
    private static <T extends Fragment> T tab(ForgetPwdV3Activity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each input id names a container whose nested edit_view holds the text.
     */
    private static void type(Fragment tab, int input, String text) {
        ((EditText) tab.getView().findViewById(input).findViewById(R.id.edit_view)).setText(text);
    }

    @Test
    public void emailResetSendsTheCodeAndAWrongCodeKeepsTheOldPassword() {
        String name = AppHost.uniqueName("forgot");
        AppHost.signUp(name, "secret123");
        // Clearing the stored user info logs out the fresh account, so the screen runs as it would
        // for a signed-out user.
        UserInfoStore.clearAll(RuntimeEnvironment.getApplication());
        ForgetPwdV3Activity activity = Robolectric.buildActivity(ForgetPwdV3Activity.class).setup().get();
        EmailFindPassWordFragment email = tab(activity, EmailFindPassWordFragment.class);

        type(email, R.id.edit_phone, name + "@example.com");
        // The get-code button sits inside the edit_code container, not the email input.
        email.getView().findViewById(R.id.edit_code).findViewById(R.id.btn_getcheckcode).performClick();
        assertTrue(AppHost.settle(10000, () -> "验证码已发送到您的邮箱，请查收".equals(AppHost.lastToast())));

        // "0000000" is only expected to be refused as a code.
        type(email, R.id.edit_code, "0000000");
        type(email, R.id.edit_pwd, "newsecret1");
        email.getView().findViewById(R.id.login).performClick();
        assertTrue(AppHost.settle(10000, () -> "验证码错误".equals(AppHost.lastToast())));
        assertFalse(activity.isFinishing());

        assertNotNull(AppHost.login(name, "secret123"));
    }

    @Test
    public void phoneResetRequestsACodeAndIsRefusedForAnUnknownPhone() {
        ForgetPwdV3Activity activity = Robolectric.buildActivity(ForgetPwdV3Activity.class).setup().get();
        PhoneFindPassWordFragment phone = tab(activity, PhoneFindPassWordFragment.class);

        // The number is 13 followed by nine zero-padded digits of nanoTime modulo 1,000,000,000; a
        // remainder of 4567 gives 13000004567.
        type(phone, R.id.edit_phone, "13" + String.format("%09d", System.nanoTime() % 1_000_000_000L));
        phone.getView().findViewById(R.id.edit_code).findViewById(R.id.btn_getcheckcode).performClick();
        // serviceName starting with "sms-" is the sign this test uses that the code request
        // completed.
        assertTrue(AppHost.settle(10000, () -> phone.serviceName.startsWith("sms-")));

        type(phone, R.id.edit_code, "0000000");
        type(phone, R.id.edit_pwd, "newsecret1");
        phone.getView().findViewById(R.id.login).performClick();
        // The refusal names the unregistered phone, and the screen stays open.
        assertTrue(AppHost.settle(10000, () -> "该手机号没有注册".equals(AppHost.lastToast())));
        assertFalse(activity.isFinishing());
    }
}
