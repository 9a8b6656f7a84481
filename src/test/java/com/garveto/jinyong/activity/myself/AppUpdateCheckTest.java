package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A4: the server publishes no build newer than the installed one, so the check says the app is current. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {

    @Test
    public void checkingForAnUpdateReportsTheLatestVersion() throws Exception {
        AppHost.freshProcess();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.fl_check_update_apk).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        assertTrue(AppHost.settle(10000, () -> "已是最新版本".equals(AppHost.lastToast())));
        assertFalse(progress.isShowing());
        assertTrue(progress == ShadowDialog.getLatestDialog());
    }
}
