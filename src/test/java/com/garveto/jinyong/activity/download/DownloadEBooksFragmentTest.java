/*
 * Exercises the ebooks tab of MyDownloadsActivity against a trial fetched first through
 * EbookDetailV3ActivityTest's helpers in the same fresh process. ebooksTab builds the activity,
 * selects the second tab and waits for the list, and both tests use it or repeat its steps. One
 * test taps the row to get a reader intent whose file starts with the ZIP signature, then
 * long-presses to delete and checks the record, the stored file and a rebuilt tab. The other
 * destroys the activity right after the tap and checks that nothing was started.
 */
package com.garveto.jinyong.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.ebook.EbookDetailV3ActivityTest;
import com.garveto.jinyong.helper.DownloadHelper;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My downloads, ebooks tab: a downloaded trial opens decrypted in the reader; a long press deletes it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEBooksFragmentTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    static MyDownloadsActivity ebooksTab() {
        MyDownloadsActivity downloads = Robolectric.buildActivity(MyDownloadsActivity.class).setup().get();
        ((TabLayout) downloads.findViewById(R.id.tab_findFragment_title)).getTabAt(1).select();
        // The list is looked up only after this wait, since findViewById returns null until the
        // selected tab's fragment has laid it out.
        AppHost.settle(3000, () -> downloads.findViewById(R.id.ebook_download_listview) != null);
        return downloads;
    }

    @Test
    public void opensADownloadedEbookAndDeletesIt() throws Exception {
        // The trial must be downloaded through the detail screen first, or the ebooks tab has no
        // row to find.
        assertNotNull(EbookDetailV3ActivityTest.readTrial(EbookDetailV3ActivityTest.open("201")));

        MyDownloadsActivity downloads = ebooksTab();
        View list = downloads.findViewById(R.id.ebook_download_listview);
        AppHost.settle(3000, () -> AppHost.find(list, "射雕英雄传（电子书）") != null);
        View row = AppHost.find(list, "射雕英雄传（电子书）");
        assertNotNull(AppHost.texts(list).toString(), row);
        // The trial marker sits in the row that holds the title, so it is looked up from the
        // title's parent.
        assertEquals(View.VISIBLE, ((View) row.getParent()).findViewById(R.id.is_trail).getVisibility());

        // false is a plain tap; the later call with true is the long press that deletes.
        AppHost.tapRow(row, false);
        Intent reading = AppHost.startedActivity(10000, FBReader.class);
        assertNotNull(reading);
        // The reader is handed a decrypted copy, so its first two bytes are the ZIP signature,
        // unlike the file kept on disk.
        assertEquals("PK", EbookDetailV3ActivityTest.head(new File(reading.getData().getPath())));

        // The stored path is read before deleting, because the download record is gone afterwards
        // and the file check below needs it.
        String stored = DownloadHelper.getDownloadInfo(RuntimeEnvironment.getApplication(), "201trialtemp").getTargetPath();
        AppHost.tapRow(row, true);
        assertTrue(AppHost.answerDialog(true).contains("确定删除这本书的下载内容吗？"));
        assertNull(AppHost.find(list, "射雕英雄传（电子书）"));
        assertFalse(DownloadHelper.isDownloaded(RuntimeEnvironment.getApplication(), "201trialtemp"));
        assertFalse(new File(stored).exists());

        // A newly built activity loads the list again, so this checks that the deletion outlives
        // the first list's adapter.
        MyDownloadsActivity again = ebooksTab();
        assertNull(AppHost.find(again.findViewById(R.id.ebook_download_listview), "射雕英雄传（电子书）"));
    }

    @Test
    public void leavingWhileTheTappedBookDecryptsOpensNothing() {
        assertNotNull(EbookDetailV3ActivityTest.readTrial(EbookDetailV3ActivityTest.open("201")));
        ActivityController<MyDownloadsActivity> controller = Robolectric.buildActivity(MyDownloadsActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_findFragment_title)).getTabAt(1).select();
        AppHost.settle(3000, () -> controller.get().findViewById(R.id.ebook_download_listview) != null
                && AppHost.find(controller.get().findViewById(R.id.ebook_download_listview), "射雕英雄传（电子书）") != null);
        AdapterView<?> list = controller.get().findViewById(R.id.ebook_download_listview);
        int position = list.getPositionForView(AppHost.find(list, "射雕英雄传（电子书）"));
        // Clears intents queued by the trial's reader launch, so any intent found later can only
        // come from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // getChildAt takes an index among visible children, not an adapter position: position 3
        // with first visible position 2 is child 1.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // The activity is torn down right after the tap, while the tapped book is still being
        // decrypted.
        controller.pause().stop().destroy();
        // The condition never holds, so the wait ends only at its time limit, giving pending
        // decryption time to finish and try to start the reader.
        AppHost.settle(3000, () -> false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
