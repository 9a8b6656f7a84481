/*
 * Tests renaming from the profile. The save helper builds ReplaceNicknameActivity, types into the
 * nickname field's inner edit_view and taps the right title button. A valid name finishes the
 * screen with a toast, and its result intent, handed back to PersonalDataActivity, updates the
 * shown name, the session and the server. An empty name is refused locally: its toast stays the
 * last one, the screen stays open and the server keeps the sign-up nickname.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.PersonalDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** I8: the nickname is changed from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceNicknameActivityTest {

    /**
     * Builds the screen directly rather than from the profile's intent, so the caller has to pass
     * any result back by hand.
     */
    private static ReplaceNicknameActivity save(String nickname) {
        ReplaceNicknameActivity activity = Robolectric.buildActivity(ReplaceNicknameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nickname).findViewById(R.id.edit_view)).setText(nickname);
        activity.findViewById(R.id.text_right).performClick();
        return activity;
    }

    @Test
    public void newNicknameIsSavedAndShownOnTheProfile() {
        AppHost.signUp(AppHost.uniqueName("nick"), "secret123");
        PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        profile.findViewById(R.id.fl_nickname).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ReplaceNicknameActivity.class.getName(), opened.intent.getComponent().getClassName());

        ReplaceNicknameActivity activity = save("郭靖");
        assertTrue(AppHost.settle(10000, activity::isFinishing));
        assertEquals("昵称修改成功", AppHost.lastToast());
        // Robolectric does not route results between activities, so the profile receives the
        // nickname screen's result intent for its original request.
        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());

        assertEquals("郭靖", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("郭靖", MyApplication.currentLoginTo().nickname);
        assertEquals("郭靖", AppHost.syncAccount().nickname);
    }

    @Test
    public void emptyNicknameIsRefusedBeforeAnyRequest() {
        String name = AppHost.uniqueName("nick");
        AppHost.signUp(name, "secret123");

        ReplaceNicknameActivity activity = save("");
        assertEquals("昵称不能为空", AppHost.lastToast());
        // No server answer may follow (the stand-in would refuse an empty nickname with its own toast).
        assertFalse(AppHost.settle(2000, () -> !"昵称不能为空".equals(AppHost.lastToast())));
        assertFalse(activity.isFinishing());
        // The server's nickname is still the name used at sign-up.
        assertEquals(name, AppHost.syncAccount().nickname);
    }
}
