/*
 * Covers the code tab and the password tab of the phone login screen, plus its zone picker. Each
 * test builds a fresh screen, finds the tab fragment by type, fills nested inputs and clicks
 * login. The checks read the last toast, whether the screen closed, and MyApplication's current
 * login, which must stay null. freshPhone supplies a new number each run, so both logins are
 * refused.
 */
package com.garveto.jinyong.activity.myself.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.ChooseZoneActivity;
import com.garveto.jinyong.helper.PreferenceHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** I1 and I2: the phone login screen's two tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginV3ActivityTest {

    /**
     * Returns 13 plus nine zero-padded digits of nanoTime modulo 1,000,000,000, giving eleven
     * digits; a remainder of 42 gives 13000000042.
     */
    private static String freshPhone() {
        return "13" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
    }

    /**
     * Returns the first fragment of the given type, or fails the test with AssertionError if there
     * is none.
     */
    private static <T extends Fragment> T tab(PhoneLoginV3Activity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The id names a compound input, and the text goes into its nested edit_view.
     */
    private static void type(Fragment tab, int input, String text) {
        ((EditText) tab.getView().findViewById(input).findViewById(R.id.edit_view)).setText(text);
    }

    // The server's code goes only to its log, so the code is requested and a wrong one is refused.
    @Test
    public void codeLoginRequestsACodeAndRefusesAWrongOneAfterTheAgreement() {
        PhoneLoginV3Activity activity = Robolectric.buildActivity(PhoneLoginV3Activity.class).setup().get();
        PhoneCodeLoginFragment codeTab = tab(activity, PhoneCodeLoginFragment.class);
        type(codeTab, R.id.edit_phone, freshPhone());

        // On this tab the send-code button is nested in the edit_pwd input, which is also where
        // the code is typed.
        Button send = codeTab.getView().findViewById(R.id.edit_pwd).findViewById(R.id.btn_getcheckcode);
        send.performClick();
        assertTrue(AppHost.settle(10000, () -> codeTab.smsService.startsWith("sms-")));
        // After the request the button is disabled, and its text ends in "秒后重新发送" while it counts
        // down.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒后重新发送"));

        type(codeTab, R.id.edit_pwd, "0000000");
        codeTab.getView().findViewById(R.id.login).performClick();
        // No privacy box is ticked on this tab, so login shows the agreement dialog and tv_ok
        // accepts it.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_ok).performClick();

        assertTrue(AppHost.settle(10000, () -> "验证码错误".equals(AppHost.lastToast())));
        // Accepting the agreement stores PrivacyGrant as true; false is only the default for a
        // missing key.
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean("PrivacyGrant", false));
        assertFalse(activity.isFinishing());
        assertNull(MyApplication.currentLoginTo());
    }

    @Test
    public void passwordLoginRefusesAPhoneWithoutThatPassword() {
        PhoneLoginV3Activity activity = Robolectric.buildActivity(PhoneLoginV3Activity.class).setup().get();
        PhonePwdLoginFragment pwdTab = tab(activity, PhonePwdLoginFragment.class);
        type(pwdTab, R.id.edit_phone, freshPhone());
        type(pwdTab, R.id.edit_pwd, "secret123");
        ((CheckBox) pwdTab.getView().findViewById(R.id.ck_privacy)).setChecked(true);
        pwdTab.getView().findViewById(R.id.login).performClick();

        assertTrue(AppHost.settle(10000, () -> "手机号或密码错误".equals(AppHost.lastToast())));
        assertFalse(activity.isFinishing());
        assertNull(MyApplication.currentLoginTo());
    }

    // The common zones lead the picker in the order the file gives them, mainland China first.
    @Test
    public void theZonePickerListsTheCommonZonesFirstInTheirOrder() {
        PhoneLoginV3Activity activity = Robolectric.buildActivity(PhoneLoginV3Activity.class).setup().get();
        // The zone label is inside the password tab's phone input. Its click starts
        // ChooseZoneActivity, and the picker is built from that intent.
        tab(activity, PhonePwdLoginFragment.class).getView().findViewById(R.id.edit_phone).findViewById(R.id.tv_zone).performClick();
        ChooseZoneActivity zones = Robolectric.buildActivity(ChooseZoneActivity.class,
                AppHost.startedActivity(10000, ChooseZoneActivity.class)).setup().get();
        // Only the first five texts of the list are compared: a "*" header, then four zones with
        // their dial codes.
        assertEquals(Arrays.asList("*", "中国大陆 +86", "香港 +852", "澳门 +853", "台湾 +886"),
                AppHost.texts(zones.findViewById(R.id.lv_zone)).subList(0, 5));
    }
}
