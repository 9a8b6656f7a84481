/*
 * Checks the avatar camera path through the app's FileProvider. With camera permission and the
 * PrivacyGrant preference set, ChangeHeaderActivity is built, and the test clicks the first item
 * of its source dialog. It then takes the camera intent out of the chooser that was started for a
 * result. A PNG is written through the content URI in that intent, the way a camera app would. The
 * test then requires the file that URI maps to, temp/head_camera_temp.png under StorageUtils'
 * cache dir, to hold a decodable image.
 */
package com.garveto.jinyong.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.garveto.jinyong.activity.myself.ChangeHeaderActivity;
import com.garveto.jinyong.helper.PreferenceHelper;

import com.lzy.okhttpserver.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** N4: the app's file provider hands the camera a place to write the new avatar photo, which the app reads back. */
@RunWith(RobolectricTestRunner.class)
public class MyFileProviderTest {

    /**
     * Null when buildActivity threw, which is why close() checks it before tearing down.
     */
    private ActivityController<ChangeHeaderActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void cameraWritesThePhotoThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and preference are set before the activity is built, so the activity already
        // sees them while it is being created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PreferenceHelper.getInstance(app).put("PrivacyGrant", true);
        controller = Robolectric.buildActivity(ChangeHeaderActivity.class).setup();
        ChangeHeaderActivity activity = controller.get();

        // The latest dialog is the one the activity showed while being created; the cast requires
        // it to be an AlertDialog with a list.
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(app).clearNextStartedActivities();
        // Clicks list item 0; the assertions below require it to lead to the camera.
        source.getListView().performItemClick(source.getListView().getChildAt(0), 0, 0);
        // The activity starts a chooser for a result, with the camera intent wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The authority must be the package name followed by ".update.fileprovider", the provider
        // that must resolve this URI.
        assertEquals(app.getPackageName() + ".update.fileprovider", output.getAuthority());

        // The camera app writes its picture to the address it was given.
        ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(output, "w");
        try (FileOutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
            // An 8x8 bitmap is enough for the check; PNG is lossless, so the quality argument of
            // 100 does not change the output.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // It lands in the file the app reads back for its result (ChangeHeaderActivity.onActivityResult).
        File taken = new File(StorageUtils.getCacheDirPath(activity) + "/temp", "head_camera_temp.png");
        // A non-empty file that BitmapFactory can decode shows the URI really points at this cache
        // path.
        assertTrue(taken.length() > 0);
        assertNotNull(BitmapFactory.decodeFile(taken.getPath()));
    }
}
