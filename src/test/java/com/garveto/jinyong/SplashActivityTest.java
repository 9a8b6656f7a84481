package com.garveto.jinyong;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** A1: the host's debug certificate matches none the app expects, so the start ends at the check's dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aForeignSignatureEndsTheStartAtTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.freshProcess();
        AppHost.signWithDebugCertificate(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.settle(3000, () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("请到官方网站下载正版！"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowProcess.clearKilledProcesses();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
