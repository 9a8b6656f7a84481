/*
 * Tests the update check against a server that publishes a newer build. Tapping the check row in
 * SettingActivity shows a progress dialog, which gives way to an offer naming version 3.4.7.
 * Accepting starts UpdateApkActivity, which the test builds from that intent; it downloads the APK
 * into its cache and starts the package installer. MainActivity must then show the same offer by
 * itself on start.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.myself.updateapk.UpdateApkActivity;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A4: the server publishes a build newer than the installed one; the checks offer it, and 立即下载 fetches it for the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {

    /** FileProvider keeps each authority's folders for the process; the next test's application has others. */
    @After
    public void forgetProviderFolders() {
        // Clears FileProvider's static sCache map after each test; otherwise a later test would
        // reuse the folders resolved for an earlier application instance.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void checkingForAnUpdateOffersAndDownloadsTheLatestVersion() throws Exception {
        AppHost.freshProcess();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.fl_check_update_apk).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The offer replaces the progress dialog, so a different latest dialog is the sign that
        // the check has been answered.
        assertTrue(AppHost.settle(10000, () -> ShadowDialog.getLatestDialog() != progress));
        assertFalse(progress.isShowing());
        List<String> offer = AppHost.dialogTexts();
        assertTrue(offer.toString(), offer.contains("发现新版本") && offer.toString().contains("版本号：3.4.7"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        Intent download = shadowOf(settings).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds the download screen from
        // it.
        UpdateApkActivity update = Robolectric.buildActivity(UpdateApkActivity.class, download).setup().get();
        assertTrue(AppHost.settle(10000, update::isFinishing));
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is opened as a zip and must hold release.txt, which shows that a real archive
        // was written rather than an empty or error body.
        try (ZipFile apk = new ZipFile(new File(update.getCacheDir(), "jinyong_3.4.7.apk"))) {
            assertNotNull(apk.getEntry("release.txt"));
        }

        // the home screen offers it on start as well
        ShadowDialog.reset();
        // Dialogs were reset just before, so only dialogs shown since MainActivity started are
        // searched.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.settle(10000, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> AppHost.texts(d.getWindow().getDecorView()).contains("发现新版本"))));
    }
}
