/*
 * Checks where each Settings entry leads and what logging out does, for logged-in and logged-out
 * users. next taps an entry and returns the class name of the activity it started, so each
 * assertion pairs an entry with its target screen. entriesAndLogout confirms the logout dialog and
 * checks that the token is cleared. It then stores the old login again to show that the server
 * answers with 401. The other test builds Settings without signing up and expects both account
 * actions to be hidden.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.teenager.SetTeenagerModeActivity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.to.CheckinRecordTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserInfoStore;
import com.garveto.jinyong.v3.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchesTest {

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls each see only the
     * start caused by their own tap. A tap that starts nothing yields null and fails here with a
     * NullPointerException.
     */
    private static String next(SettingActivity setting, int entry) {
        setting.findViewById(entry).performClick();
        return shadowOf(setting).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesAndLogout() {
        LoginTo me = AppHost.signUp("l1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v3.4.6", ((TextView) setting.findViewById(R.id.tv_apk_version)).getText().toString());
        assertEquals(SelectLanguageActivity.class.getName(), next(setting, R.id.setting_language));
        assertEquals(SetTeenagerModeActivity.class.getName(), next(setting, R.id.tv_teenager));
        assertEquals(AboutActivity.class.getName(), next(setting, R.id.setting_about));
        assertEquals(CopyrightActivity.class.getName(), next(setting, R.id.setting_copyright));

        setting.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("确定退出登录吗？"));
        confirm.findViewById(R.id.tv_ok).performClick();
        // The result of settle is not asserted here; the next line fails if the screen has not
        // finished within 10000 ms.
        AppHost.settle(10000, setting::isFinishing);
        assertTrue(setting.isFinishing());
        assertNull(MyApplication.getToken());

        // the server no longer takes the old token
        UserInfoStore.saveLoginInfo(setting, me);
        // await is expected to throw an AssertionError for the refused call, and its message must
        // contain 401. The AssertionError from fail is also caught, but its message has no 401, so
        // the assertion in the catch still fails the test.
        try {
            AppHost.<CheckinRecordTo>await(cb -> new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).fetchCheckinRecords(cb));
            fail("old token still accepted");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("401"));
        }
    }

    @Test
    public void loggedOutHidesLogoutAndDelete() {
        // Built without signing up first, so both account actions are expected to be gone from the
        // layout.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.tv_delete_account).getVisibility());
    }
}
