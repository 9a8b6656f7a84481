/*
 * Drives the app from its launcher entry as a device start would. It resolves the launcher
 * activity for the package and builds it with Robolectric. It then keeps building whichever
 * activity the current screen started, printing each screen's texts, any showing dialog and the
 * latest toast. The loop ends when a screen starts nothing or after five screens. The last screen
 * and the latest dialog go into target/start-screen.png.
 */
package com.garveto.jinyong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: runs the app as Android's launcher would (MyApplication.onCreate,
 * then the launcher Activity, then whatever it opens), prints what each screen shows and writes a
 * PNG of the last one. Not a test; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the package manager is queried and before any activity is built, so every
        // screen below sees the app after AppHost.signWithDebugCertificate.
        AppHost.signWithDebugCertificate(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match. An empty result throws here, so the manifest must declare a
        // launcher activity for this package.
        ResolveInfo info = launchers.get(0);
        launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        System.out.println("MyApplication.onCreate done; launching " + info.activityInfo.name);

        Intent next = launch;
        Activity shown = null;
        Dialog dialog = null;
        // Each pass builds one activity. A chain that keeps starting new screens stops after five
        // passes, for example launcher, main, pop-up, then two more.
        for (int step = 0; next != null && step < 5; step++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
            AppHost.settle(4000, () -> false);
            // The latest dialog may belong to an earlier screen, which is why it is printed only
            // while isShowing is true.
            dialog = ShadowDialog.getLatestDialog();
            System.out.println("== screen: " + type.getName());
            System.out.println("   shows: " + AppHost.texts(shown.getWindow().getDecorView()));
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
            }
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity consumes the intent. A null ends the loop and leaves shown as
            // the screen passed to the screenshot.
            next = shadowOf(shown).getNextStartedActivity();
        }
        File png = AppHost.screenshot(shown, dialog, new File("target/start-screen.png"));
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
