/*
 * Covers the scan button on MainActivity along two paths, each starting from a reset process. With
 * the camera permission granted in advance, the tap starts QRcodeActivity at once, and that
 * screen, built from the same intent, shows its no-camera text and hides the camera surface. With
 * privacy consent stored as refused, the tap first shows the privacy dialog. Only after accepting
 * it does the camera explanation appear and the permission get requested, and a denial leads to
 * the settings dialog with no scan started.
 */
package com.garveto.jinyong.activity.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.helper.PreferenceHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** B8: the scan button's privacy and camera gates; the host has no camera, so the scan screen says so. */
@RunWith(RobolectricTestRunner.class)
public class QRcodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        AppHost.freshProcess();
    }

    /**
     * Drains the started-activity queue, skipping intents with no component, and returns the first
     * scan intent or null. Any intents it skips are gone for later calls.
     */
    private Intent startedScan() {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(QRcodeActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    private static List<String> dialogTexts() {
        // Reads the most recently shown dialog, so it must run after the click that opens the
        // dialog being checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void withTheCameraAllowedTheScanScreenSaysThereIsNoCamera() {
        // Granted before MainActivity is built, so the scan tap needs no permission request and
        // goes straight to the scan screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_scan).performClick();
        Intent scan = startedScan();

        QRcodeActivity qr = Robolectric.buildActivity(QRcodeActivity.class, scan).setup().get();
        List<String> shown = AppHost.texts(qr.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("扫一扫") && shown.contains("未检测到摄像头"));
        assertEquals(View.GONE, qr.findViewById(R.id.surface_view).getVisibility());
    }

    @Test
    public void scanningWaitsForPrivacyConsentAndTheCameraPermission() {
        // As SplashTask stores a refused privacy dialog.
        PreferenceHelper.getInstance(app).put("oldUserPrivacyTag", true);
        PreferenceHelper.getInstance(app).put("PrivacyGrant", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.iv_scan).performClick();
        assertTrue(dialogTexts().contains("服务协议和隐私政策"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        // No permission request exists after cancelling. The default true passed to getBoolean
        // makes the next check pass only if PrivacyGrant is stored as false, not merely missing.
        assertNull(shadow.getLastRequestedPermission());
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("PrivacyGrant", true));

        main.findViewById(R.id.iv_scan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The default here is false, so this holds only if the accept click stored true.
        assertTrue(PreferenceHelper.getInstance(app).getBoolean("PrivacyGrant", false));
        assertTrue(dialogTexts().contains("相机权限使用说明："));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The user refuses for good: the app offers the system settings, and no scan starts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(dialogTexts().contains("拍照需要相机权限，是否前往设置开启？"));
        assertNull(startedScan());
    }
}
