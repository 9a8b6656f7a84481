/*
 * Tests the comic reader's table of contents for comic 301. The first test reads chapter 1, turns
 * to page 2, adds a mark and opens the contents from the reader. It then checks the chapter tab,
 * switches to the mark tab and reopens the reader at the marked page. Finally it returns to the
 * chapter tab and taps chapter 1 again. The second test checks that tapping the dimmed strip
 * beside the list finishes the screen. Each test starts from a fresh process with the comic
 * DownloadService running.
 */
package com.garveto.jinyong.activity.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.core.DownloadService;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's table of contents: the comic's chapters and the marks made in the reader; a chapter reopens the reader. */
@RunWith(RobolectricTestRunner.class)
public class ComicChapterListActivityTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        AppHost.runService(DownloadService.class);
    }

    @Test
    public void listsChaptersAndMarksAndJumpsToAChapter() {
        PageComicReaderActivity reader = PageComicReaderActivityTest.readFirstChapter();
        PageComicReaderActivityTest.turnTo(reader, 2);
        reader.findViewById(R.id.reader_add_mark).performClick();
        reader.findViewById(R.id.navigation_toc).performClick();
        Intent toc = AppHost.startedActivity(2000, ComicChapterListActivity.class);
        // The contents screen is told which comic to list through the comicId extra.
        assertEquals("301", toc.getStringExtra("comicId"));

        ComicChapterListActivity list = Robolectric.buildActivity(ComicChapterListActivity.class, toc).setup().get();
        View root = list.getWindow().getDecorView();
        // Chapters load asynchronously, so the test waits up to 10 s for all three, then asserts
        // them together with both tab titles.
        AppHost.settle(10000, () -> AppHost.texts(root).containsAll(Arrays.asList("第1话", "第2话", "第3话")));
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("目录", "书签", "第1话", "第2话", "第3话")));

        ((TabLayout) list.findViewById(R.id.tab_findFragment_title)).getTabAt(1).select();
        // Tab index 1 holds the marks. A mark reads as chapter title plus page/total, so the mark
        // on page 2 of 3 shows as "第1话 2/3".
        AppHost.settle(3000, () -> AppHost.texts(root).contains("第1话 2/3"));
        List<String> marks = AppHost.texts(root);
        assertTrue(marks.toString(), marks.containsAll(Arrays.asList("射雕英雄传（漫画）", "第1话 2/3")));
        AppHost.tapRow(AppHost.find(root, "第1话 2/3"), false);
        PageComicReaderActivity atMark = PageComicReaderActivityTest.read(PageComicReaderActivity.class,
                AppHost.startedActivity(2000, PageComicReaderActivity.class));
        // The reader opened from the mark must show page 2 of 3, not the chapter's first page.
        assertTrue(AppHost.texts(atMark.getWindow().getDecorView()).contains("2/3"));

        ((TabLayout) list.findViewById(R.id.tab_findFragment_title)).getTabAt(0).select();
        // Back on tab 0, the chapter list is waited on again because switching tabs rebinds it.
        AppHost.settle(1000, () -> AppHost.find(list.findViewById(R.id.book_rv_section), "第1话") != null);
        AppHost.tapRow(AppHost.find(list.findViewById(R.id.book_rv_section), "第1话"), false);
        Intent again = AppHost.startedActivity(2000, PageComicReaderActivity.class);
        assertNotNull(again);
        // A chapter opened from the contents passes the reader the same comic id and title it was
        // given.
        assertEquals("301", again.getStringExtra("comicId"));
        assertEquals("射雕英雄传（漫画）", again.getStringExtra("title"));
    }

    @Test
    public void theDimmedStripBesideTheListClosesIt() {
        Intent toc = new Intent(RuntimeEnvironment.getApplication(), ComicChapterListActivity.class)
                .putExtra("comicId", "301").putExtra("title", "射雕英雄传（漫画）");
        ComicChapterListActivity list = Robolectric.buildActivity(ComicChapterListActivity.class, toc).setup().get();
        // The view with id view is the dimmed strip beside the list.
        list.findViewById(R.id.view).performClick();
        assertTrue(list.isFinishing());
    }
}
