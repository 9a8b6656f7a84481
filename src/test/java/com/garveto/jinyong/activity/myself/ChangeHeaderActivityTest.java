/*
 * Checks that a new avatar reaches the server. The activity opens a choice dialog on start, and
 * its second entry sends a gallery request. The test returns a real 400 by 400 red PNG as the
 * result, and the choose button uploads it. Native graphics mode encodes the bitmap with real
 * pixels.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** I7: a picture from the gallery becomes the account's avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeHeaderActivityTest {

    @Test
    public void pickedPictureIsUploadedAndBecomesTheHead() throws Exception {
        AppHost.signUp(AppHost.uniqueName("head"), "secret123");
        // The old head is kept so the test can show that the value changes after the upload.
        String before = AppHost.syncAccount().head;
        ChangeHeaderActivity activity = Robolectric.buildActivity(ChangeHeaderActivity.class).setup().get();

        // The item at list position 1 is the entry that starts the gallery for a result.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a file Uri pointing at the written PNG.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        activity.findViewById(R.id.btn_choose).performClick();

        assertTrue(AppHost.settle(10000, activity::isFinishing));
        assertEquals("头像更换成功", AppHost.lastToast());
        // The new head is read from the result intent and must match both the session and the
        // server's account.
        String head = shadowOf(activity).getResultIntent().getStringExtra("head");
        assertNotEquals(before, head);
        assertEquals(head, MyApplication.currentLoginTo().head);
        LoginTo server = AppHost.syncAccount();
        assertEquals(head, server.head);
    }
}
