/*
 * Checks the daily pop-up end to end. A fresh start of MainActivity must start
 * DailyBookMarkActivity with today's image path and a time string, and that string must be stored
 * as true in preferences. A long press on the image and its save action must insert a JPEG into
 * the MediaStore with the expected name, folder and type. A second start on the same day must not
 * open the pop-up again.
 */
package com.garveto.jinyong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.DailyBookMarkActivity;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.helper.PreferenceHelper;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A5: the day's calendar image opens once from the home screen and can be saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class DailyPopUpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the head of the started-activity queue is examined, without consuming it. If another
     * activity was started before the pop-up, or nothing was started, this returns null.
     */
    private Intent popUpOpenedBy(MainActivity main) {
        Intent next = shadowOf(main).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(DailyBookMarkActivity.class.getName()) ? next : null;
    }

    @Test
    public void theDaysImageOpensOnceAndSavesToTheGallery() throws Exception {
        AppHost.freshProcess();
        String shown = DateUtils.getTodayString() + " 00:00:00";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.settle(10000, () -> popUpOpenedBy(main) != null));
        Intent popUp = popUpOpenedBy(main);
        String image = popUp.getStringExtra("image");
        // The path itself is the failure message, so a mismatch prints what was actually passed.
        assertTrue(image, image.endsWith("/files/image/popup-" + DateUtils.getTodayString() + ".png"));
        assertEquals(shown, popUp.getStringExtra("time"));
        assertTrue(PreferenceHelper.getInstance(app).getBoolean(shown, false));

        // A device with its gallery: the host's MediaStore takes the inserted image's bytes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The stream is registered under the external images uri with id 1 appended. That way the
        // bytes the app writes to the image it inserts are captured in gallery.
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), gallery);

        DailyBookMarkActivity daily = Robolectric.buildActivity(DailyBookMarkActivity.class, popUp).setup().get();
        // The long press opens the sheet whose save action is clicked next. getLatestDialog relies
        // on that sheet being the newest dialog.
        daily.findViewById(R.id.img).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_save).performClick();
        // Saving counts as done only once the success toast shows, so the insert and byte checks
        // below run after settle returns true.
        assertTrue(AppHost.settle(10000, () -> "图片保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        ContentValues saved = resolver.getInsertStatements().get(0).getContentValues();
        // The display name carries the pop-up's time with colons turned into underscores: "…
        // 00:00:00" becomes "…_00_00_00.png".
        assertEquals("jingyong_" + DateUtils.getTodayString() + "_00_00_00.png", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("DCIM/Camera", saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/jpeg", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] bytes = gallery.toByteArray();
        // More than two bytes, starting FF D8, the JPEG start-of-image marker, consistent with the
        // image/jpeg type checked above.
        assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);

        // The next start of the day does not show it again.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The empty loop above drains every queued started activity, so popUpOpenedBy(again)
        // cannot see the first start's pop-up intent.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag stored at the first start is still true, so over four seconds no pop-up may be
        // started.
        assertFalse(AppHost.settle(4000, () -> popUpOpenedBy(again) != null));
    }
}
