/*
 * Two tests of the app's start under Robolectric. The first resets the process singletons, signs
 * the package with the host's debug certificate and starts SplashActivity. The signature check
 * must then show a dialog that cannot be cancelled, start no screen, and kill the process when 确定
 * is tapped. The second writes a row into the Account2 table of AccountHelper's database and runs
 * the application's syncAccount. It then checks that MyApplication.currentLoginTo carries the
 * row's id, e-mail, zone and balance.
 */
package com.garveto.jinyong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.helper.AccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** A1: the start; the host's debug certificate matches none the app expects, so it ends at the check's dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aForeignSignatureEndsTheStartAtTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The reset comes before the splash is built, so the singletons are built again for this
        // test's application rather than an earlier test's.
        AppHost.freshProcess();
        AppHost.signWithDebugCertificate(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to three seconds for the check's dialog. If none came, the assertions below
        // fail.
        AppHost.settle(3000, () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("请到官方网站下载正版！"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Clearing the killed list first makes wasKilled reflect only the tap below, not a kill
        // from an earlier test.
        ShadowProcess.clearKilledProcesses();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The application's start moves an account that an older version stored, with its own id, e-mail and balance. */
    @Test
    public void theStartMovesAnAccountStoredByAnOlderVersion() {
        Application app = RuntimeEnvironment.getApplication();
        ((SQLiteOpenHelper) ReflectionHelpers.getStaticField(AccountHelper.class, "instance")).getWritableDatabase().execSQL(
                "INSERT INTO Account2 (userId, token, nickname, zone, email, balance) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{42, "old-token", "老读者", "86", "old@mail.test", 120});
        // The application was created before this test inserted the row, so its syncAccount is
        // called directly to move the account.
        ReflectionHelpers.callInstanceMethod(app, "syncAccount");

        LoginTo moved = MyApplication.currentLoginTo();
        // The integer userId 42 comes back as the string "42".
        assertEquals("42", moved.id);
        assertEquals("old@mail.test", moved.email);
        assertEquals("86", moved.zone);
        assertEquals(120, moved.balance);
    }
}
