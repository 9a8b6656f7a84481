/*
 * Exercises the chapter list on book 101's details screen, covering free and locked sections. For
 * a free section, a tap must launch the player with the book and section ids, and the download
 * button must finish a download. For a locked section, tapping shows a purchase prompt that fails
 * first without login and then for lack of balance. Afterward the server copy and the row must
 * still show the section as unbought. Both controllers live in fields so the @After method tears
 * them down.
 */
package com.garveto.jinyong.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.helper.DownloadHelper;

import download.db.DownloadInfo;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** C3: the chapter list of a book plays free sections, downloads them, and asks to buy locked ones. */
@RunWith(RobolectricTestRunner.class)
public class SectionFragmentTest {

    private ActivityController<BookDetailsActivityV3> controller;
    private ActivityController<MainActivity> main;

    /** The row of the section list that shows this section title. */
    static View row(BookDetailsActivityV3 activity, String title) {
        // Only rows currently attached as children of the RecyclerView are searched, so a title
        // scrolled off screen isn't found.
        RecyclerView list = activity.findViewById(R.id.book_rv_section);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (AppHost.find(child, title) != null) {
                return child;
            }
        }
        // The failure message lists every visible text, so a missing row shows what the list held
        // instead.
        throw new AssertionError("no row " + title + " in " + AppHost.texts(list));
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void freeSectionsPlayAndDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // The test runs with the host reporting a Wi-Fi connection before any screen opens.
        AppHost.connectWifi();
        // The home screen is started first, as a user would, and kept in main so teardown destroys
        // it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        controller = BookDetailsActivityV3Test.open("101", false, "第一回 风雪惊变", "第二回 江南七怪");
        BookDetailsActivityV3 activity = controller.get();

        // Earlier starts are cleared so the next started activity is the one launched by the row
        // tap.
        shadowOf(app).clearNextStartedActivities();
        row(activity, "第一回 风雪惊变").findViewById(R.id.book_section).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivityV3.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra(PlayActivityV3.EXTRA_BOOK_ID));
        // Section 1001 is the first chapter's id on the server, passed to the player next to book
        // id 101.
        assertEquals("1001", play.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));

        row(activity, "第二回 江南七怪").findViewById(R.id.section_download).performClick();
        // Section 1002 is downloaded in the background, and the test polls up to 20 s for its task
        // to finish.
        assertTrue(AppHost.settle(20000, () -> DownloadHelper.hasFinishedTask(app, "1002")));
        DownloadInfo download = DownloadHelper.getDownloadInfo(app, "1002");
        // The download record keeps a link to its book, so the finished file can be traced back to
        // book 101.
        assertEquals("101", download.getBook().getBookUid());
        assertTrue(new File(download.getTargetPath()).length() > 0);
        // Gives the list time to rebind the row before its finished icon is checked.
        AppHost.settle(1000, () -> false);
        assertEquals(View.VISIBLE, row(activity, "第二回 江南七怪").findViewById(R.id.section_download_finish).getVisibility());
    }

    @Test
    public void lockedSectionsAskToBuyAndStayLocked() {
        controller = BookDetailsActivityV3Test.open("101", false, "第三回 大漠风沙");
        BookDetailsActivityV3 activity = controller.get();
        View locked = row(activity, "第三回 大漠风沙");
        // A locked section shows its price and has no download button on screen.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.section_price).getVisibility());
        assertFalse(locked.findViewById(R.id.section_download).isShown());

        locked.findViewById(R.id.book_section).performClick();
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("购买本节需要 5 琅币，确定购买吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Without a login, confirming the purchase only shows a toast asking the user to log in.
        assertTrue(AppHost.toasts().toString(), AppHost.toasts().contains("登录后才能收听"));

        AppHost.signUp();
        row(activity, "第三回 大漠风沙").findViewById(R.id.book_section).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Once signed up, the purchase reaches the server and is refused for lack of balance.
        assertTrue(AppHost.settle(10000, () -> AppHost.toasts().toString().contains("余额不足")));
        // Index 2 is the third section in the server's copy of book 101, which must remain
        // unpurchased.
        assertFalse(BookDetailsActivityV3Test.serverCopy("101").sections.get(2).has_purchased);
        // The row is fetched again so the check reads its current binding, and the price must
        // still show.
        assertEquals(View.VISIBLE, row(activity, "第三回 大漠风沙").findViewById(R.id.section_price).getVisibility());
    }
}
