/*
 * Downloads the first section of audiobook 101 from its details screen, then opens it from My
 * downloads in the section list. There it must show as downloaded, start PlayActivityV3 with the
 * book and section ids, and return to downloadable after a confirmed delete. sectionRow maps a
 * shown title to its row by climbing parents up to the RecyclerView's direct child, and downloaded
 * reads that row's finished mark. Both read live views, so each wait polls them until the state
 * appears. downloadFirstSection is public and static and builds MainActivity itself before the
 * details screen.
 */
package com.garveto.jinyong.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;
import com.garveto.jinyong.activity.play.PlayActivityV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded audiobook's sections: the downloaded one plays from My downloads and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class BookDownLoadListActivityTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    static View sectionRow(View root, String title) {
        View row = AppHost.find(root, title);
        // Climbs until the parent is a RecyclerView, so the result is the list item view and not
        // an inner layout holding the title.
        while (row != null && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static boolean downloaded(View root, String title) {
        View row = sectionRow(root, title);
        return row != null && row.findViewById(R.id.section_download_finish).getVisibility() == View.VISIBLE;
    }

    /** Downloads the free first section of 射雕英雄传 from the book's details, as the user does. */
    public static void downloadFirstSection() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivityV3.class)
                .putExtra("title", "射雕英雄传").putExtra("bookId", "101");
        BookDetailsActivityV3 book = Robolectric.buildActivity(BookDetailsActivityV3.class, intent).setup().get();
        View root = book.getWindow().getDecorView();
        // The wait's result is not asserted here. The next line asserts instead, using the
        // window's texts as the failure message.
        AppHost.settle(30000, () -> sectionRow(root, "第一回 风雪惊变") != null);
        assertNotNull(AppHost.texts(root).toString(), sectionRow(root, "第一回 风雪惊变"));
        sectionRow(root, "第一回 风雪惊变").findViewById(R.id.section_download).performClick();
        AppHost.settle(15000, () -> downloaded(root, "第一回 风雪惊变"));
        assertTrue(downloaded(root, "第一回 风雪惊变"));
    }

    @Test
    public void downloadedSectionPlaysAndIsDeleted() {
        downloadFirstSection();
        MyDownloadsActivity downloads = Robolectric.buildActivity(MyDownloadsActivity.class).setup().get();
        View list = downloads.findViewById(R.id.download_listview);
        AppHost.settle(3000, () -> AppHost.find(list, "射雕英雄传") != null);
        AppHost.tapRow(AppHost.find(list, "射雕英雄传"), false);

        Intent sections = AppHost.startedActivity(2000, BookDownLoadListActivity.class);
        assertNotNull(sections);
        assertEquals("101", sections.getStringExtra("bookId"));
        BookDownLoadListActivity screen = Robolectric.buildActivity(BookDownLoadListActivity.class, sections).setup().get();
        View root = screen.getWindow().getDecorView();
        // Waiting for a later section as well means the list has filled past the downloaded one
        // before its mark is checked.
        AppHost.settle(10000, () -> sectionRow(root, "第四回 黑风双煞") != null && downloaded(root, "第一回 风雪惊变"));
        assertTrue(AppHost.texts(root).toString(), downloaded(root, "第一回 风雪惊变"));

        sectionRow(root, "第一回 风雪惊变").performClick();
        Intent play = AppHost.startedActivity(2000, PlayActivityV3.class);
        assertNotNull(play);
        assertEquals("101", play.getStringExtra(PlayActivityV3.EXTRA_BOOK_ID));
        assertEquals("1001", play.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));

        // The long press must bring up the delete prompt, which answerDialog(true) answers. The
        // wait then polls until the finished mark is gone.
        sectionRow(root, "第一回 风雪惊变").performLongClick();
        assertTrue(AppHost.answerDialog(true).contains("确定删除已下载的章节吗？"));
        AppHost.settle(2000, () -> !downloaded(root, "第一回 风雪惊变"));
        // After deletion the row offers its download button again.
        assertTrue(sectionRow(root, "第一回 风雪惊变").findViewById(R.id.section_download).getVisibility() == View.VISIBLE);
    }
}
