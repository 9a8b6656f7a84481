/*
 * Signs up an account and opens the profile screen, reading text views by id to compare them with
 * the account. A second test taps the zone row and checks the fragment that tap adds.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.widget.picker.AreaPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I6: the profile screen shows the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    /**
     * Reads the current text of the TextView with the given id; the id must name a TextView.
     */
    private static String text(PersonalDataActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNicknameUsernameEmailAndAnUnboundPhone() {
        // A unique name keeps the account new on each run, and both the nickname and the username
        // are expected to equal it.
        String name = AppHost.uniqueName("profile");
        AppHost.signUp(name, "secret123");

        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();

        assertEquals(name, text(activity, R.id.tv_nickname));
        assertEquals(name, text(activity, R.id.tv_username));
        // The expected email is the name with a fixed domain appended.
        assertEquals(name + "@example.com", text(activity, R.id.binding_account_email_status));
        // "未绑定" is expected, because the account was created from a name and password with no
        // phone.
        assertEquals("未绑定", text(activity, R.id.binding_account_phone_status));
    }

    @Test
    public void theZoneRowOpensTheAreaPicker() {
        AppHost.signUp("zone");
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();

        activity.findViewById(R.id.rl_zone).performClick();
        // executePendingTransactions runs the pending commit at once, so findFragmentByTag can see
        // the picker under tag "view".
        activity.getFragmentManager().executePendingTransactions();

        assertTrue(activity.getFragmentManager().findFragmentByTag("view") instanceof AreaPicker);
    }
}
