/*
 * Signs up an account with no phone, checks that the binding screen says so, and follows its
 * button into SetNewPhoneNumberActivity, which must carry the binding title. A fresh number is
 * typed and a code requested; the login button must be disabled until the request is answered. A
 * wrong code is then refused by toast, and neither the local session nor the server's copy of the
 * account gains a phone.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.SetNewPhoneNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I9: binding a phone; the code goes only to the server's log, so a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    /**
     * Each input is a compound view, so the text goes into the inner edit_view of the given
     * wrapper.
     */
    private static void type(SetNewPhoneNumberActivity activity, int input, String text) {
        ((EditText) activity.findViewById(input).findViewById(R.id.edit_view)).setText(text);
    }

    @Test
    public void unboundAccountOpensBindingRequestsACodeAndAWrongCodeBindsNothing() {
        AppHost.signUp(AppHost.uniqueName("bind"), "secret123");
        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        assertEquals("未绑定手机号", ((TextView) binding.findViewById(R.id.tv_phone_number)).getText().toString());
        binding.findViewById(R.id.btn_replace_phone_number).performClick();
        Intent next = shadowOf(binding).getNextStartedActivity();
        assertNotNull("点击绑定 opened nothing", next);

        SetNewPhoneNumberActivity activity = Robolectric.buildActivity(SetNewPhoneNumberActivity.class, next).setup().get();
        assertEquals("绑定手机号", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // Builds an 11-digit number from 13 plus the low nine digits of nanoTime, zero-padded:
        // 5012345678 % 1000000000 = 12345678 becomes 13012345678, so repeated runs rarely reuse a
        // number.
        type(activity, R.id.edit_phone, "13" + String.format("%09d", System.nanoTime() % 1_000_000_000L));
        activity.findViewById(R.id.edit_code).findViewById(R.id.btn_getcheckcode).performClick();
        // Right after the tap the button is not clickable, and it must become clickable again
        // within 10 seconds once the code request is answered.
        assertFalse(activity.findViewById(R.id.login).isClickable());
        assertTrue(AppHost.settle(10000, () -> activity.findViewById(R.id.login).isClickable()));

        // The test never sees the real code, so this fixed value is expected to be refused.
        type(activity, R.id.edit_code, "0000000");
        activity.findViewById(R.id.login).performClick();
        assertTrue(AppHost.settle(10000, () -> "验证码错误".equals(AppHost.lastToast())));
        assertNull(MyApplication.currentLoginTo().phone);
        assertNull(AppHost.syncAccount().phone);
    }
}
