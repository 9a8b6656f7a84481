/*
 * Downloads free section 1001 of book 101 from the section list, then deletes it from there again.
 * Any stored task for this section is removed first, and MainActivity is set up before the book
 * screen. The test decrypts the finished file and checks its size and first bytes against the
 * server's audio. A long-press and the dialog's OK then delete the task. The test finally checks
 * that the record, the stored path and the file on disk are all gone.
 */
package com.garveto.jinyong.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.helper.DownloadHelper;
import com.lzy.okhttpserver.StorageUtils;
import com.lzy.okhttpserver.download.DownloadService;

import java.io.File;
import java.nio.file.Files;

import download.db.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A free section downloaded from the book's section list and deleted there again. */
@RunWith(RobolectricTestRunner.class)
public class SectionDownloadTest {

    private static final String SECTION = "1001";

    /**
     * Searches the view tree depth-first for the first book_section view whose texts include the
     * title. It returns null when there is none, so callers can poll with != null until the row is
     * bound.
     */
    private static View row(View view, String title) {
        if (view.getId() == R.id.book_section && AppHost.texts(view).contains(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void downloadedThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadInfo earlier = DownloadHelper.findTaskByKey(app, SECTION);
        if (earlier != null) {
            // download.db outlives a test in this host's process: start without this section
            DownloadService.getDownloadManager(app).removeBookTask(earlier.getUrl());
        }
        // The user comes from the home screen, which also sets the key downloads are stored with.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The book screen receives its id through the bookId extra.
        BookDetailsActivityV3 details = Robolectric.buildActivity(BookDetailsActivityV3.class,
                new Intent().putExtra("bookId", "101")).setup().get();
        View root = details.getWindow().getDecorView();
        // The section list loads asynchronously, so the test waits up to 10 s for the first
        // chapter's row to appear.
        AppHost.settle(10000, () -> row(root, "第一回 风雪惊变") != null);
        View download = row(root, "第一回 风雪惊变").findViewById(R.id.section_download);
        // isShown plus a non-zero width checks that the button is visible and laid out, not merely
        // present in the tree.
        assertTrue("a download button to tap", download.isShown() && download.getWidth() > 0);

        download.performClick();
        // The download runs in the background, so the test polls up to 15 s until the task for
        // this section is marked finished.
        assertTrue(AppHost.settle(15000, () -> DownloadHelper.hasFinishedTask(app, SECTION)));
        DownloadInfo done = DownloadHelper.getDownloadInfo(app, SECTION);
        File file = new File(done.getTargetPath());
        File played = new File(app.getCacheDir(), "played.mp3");
        // The stored file isn't read directly; it is first passed through decryptFile into a cache
        // file.
        StorageUtils.decryptFile(file, played);
        byte[] audio = Files.readAllBytes(played.toPath());
        // 460 × 104 = 47840 bytes is the decrypted length the test expects.
        assertEquals("the server's 12 s of MP3 frames", 460 * 104, audio.length);
        // The first two bytes are checked against an MP3 frame header, so the output is audio
        // rather than the stored form.
        assertEquals((byte) 0xFF, audio[0]);
        assertEquals((byte) 0xFB, audio[1]);
        assertEquals(done.getTargetPath(), DownloadHelper.getFilePath(app, SECTION));
        // The row is looked up again on every poll because the list may rebind its views after the
        // download finishes. The result is ignored here, and the next line asserts it.
        AppHost.settle(5000, () -> row(root, "第一回 风雪惊变").findViewById(R.id.section_download_finish).isShown());
        assertTrue(row(root, "第一回 风雪惊变").findViewById(R.id.section_download_finish).isShown());

        // A long-press on the row opens a delete confirmation, and its OK button is reached
        // through the dialog window's decor view.
        row(root, "第一回 风雪惊变").performLongClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        assertFalse(DownloadHelper.hasTask(app, SECTION));
        assertNull(DownloadHelper.getDownloadInfo(app, SECTION));
        // After deletion the stored path reads as an empty string, not null.
        assertEquals("", DownloadHelper.getFilePath(app, SECTION));
        // The downloaded file itself must be removed from disk, not just its record.
        assertFalse(file.exists());
    }
}
