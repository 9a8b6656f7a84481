/*
 * Marks page 2 of the first chapter in the comic reader, then moves to another page and leaves. It
 * then follows the bookmarks screen's comics tab to the per-comic mark list and back into the
 * reader. At each hop the test builds the next activity from the intent the previous screen
 * started. Comic id 301 is checked at the mark list and again on the reader's own intent.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.PageComicReaderActivity;
import com.garveto.jinyong.activity.comic.PageComicReaderActivityTest;
import com.garveto.jinyong.activity.comic.core.DownloadService;
import com.garveto.jinyong.activity.myself.MyComicMarkByIdActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My bookmarks, comics tab: a mark made in the reader is listed under its comic and reopens the reader at its chapter and page. */
@RunWith(RobolectricTestRunner.class)
public class MyComicMarkFragmentTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        AppHost.runService(DownloadService.class);
    }

    @Test
    public void reopensTheReaderAtAMark() {
        PageComicReaderActivity reading = PageComicReaderActivityTest.readFirstChapter();
        PageComicReaderActivityTest.turnTo(reading, 2);
        // The mark is added while on page 2. Turning to page 1 afterwards makes the reader's last
        // place differ from the mark, so a later "2/3" can only come from the mark.
        reading.findViewById(R.id.reader_add_mark).performClick();
        PageComicReaderActivityTest.turnTo(reading, 1);
        PageComicReaderActivityTest.leave(reading);

        MyBookmarkActivity bookmarks = Robolectric.buildActivity(MyBookmarkActivity.class).setup().get();
        ((TabLayout) bookmarks.findViewById(R.id.tab_findFragment_title)).getTabAt(2).select();
        View root = bookmarks.getWindow().getDecorView();
        AppHost.settle(5000, () -> AppHost.find(root, "射雕英雄传（漫画）") != null);
        AppHost.tapRow(AppHost.find(root, "射雕英雄传（漫画）"), false);

        // The comic row opens the per-comic list with the extra comicId, and that same intent is
        // used to build the list activity.
        Intent byComic = AppHost.startedActivity(2000, MyComicMarkByIdActivity.class);
        assertEquals("301", byComic.getStringExtra("comicId"));
        MyComicMarkByIdActivity marks = Robolectric.buildActivity(MyComicMarkByIdActivity.class, byComic).setup().get();
        View list = marks.findViewById(R.id.recycler_view);
        // Mark rows are found by their chapter-and-page label, the same "第1话 2/3" form that the
        // history screen uses.
        AppHost.settle(3000, () -> AppHost.find(list, "第1话 2/3") != null);
        AppHost.tapRow(AppHost.find(list, "第1话 2/3"), false);

        PageComicReaderActivity reader = PageComicReaderActivityTest.read(PageComicReaderActivity.class,
                AppHost.startedActivity(2000, PageComicReaderActivity.class));
        assertTrue(AppHost.texts(reader.getWindow().getDecorView()).containsAll(Arrays.asList("第1话", "2/3")));
        // Checking the reader's own intent shows that the id passed through the mark row, not only
        // through the earlier screens.
        assertEquals("301", reader.getIntent().getStringExtra("comicId"));
    }
}
