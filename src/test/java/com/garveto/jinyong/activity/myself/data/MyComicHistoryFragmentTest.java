/*
 * Reads a comic in the page reader, then checks that the comics tab of the history screen lists it
 * with its chapter and page. It also checks that tapping that row reopens the reader at the same
 * place, and that the reader's table-of-contents button opens the chapter list for comic id 301.
 * Each test starts from a fresh process with the download service running. comicHistory builds a
 * new history screen on every call, so each check reads the list as it stands after the reader was
 * last left.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.ComicChapterListActivity;
import com.garveto.jinyong.activity.comic.PageComicReaderActivity;
import com.garveto.jinyong.activity.comic.PageComicReaderActivityTest;
import com.garveto.jinyong.activity.comic.core.DownloadService;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My history, comics tab: a comic read before reopens in the reader at its chapter and page, with that comic's contents. */
@RunWith(RobolectricTestRunner.class)
public class MyComicHistoryFragmentTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        AppHost.runService(DownloadService.class);
    }

    /**
     * Selects the third tab (index 2) and waits, with a limit of 5000, until the comic's title row
     * can be found. It returns the decor view, so callers search the whole window and not only the
     * list.
     */
    private static View comicHistory() {
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        ((TabLayout) history.findViewById(R.id.tab_findFragment_title)).getTabAt(2).select();
        View root = history.getWindow().getDecorView();
        AppHost.settle(5000, () -> AppHost.find(root, "射雕英雄传（漫画）") != null);
        return root;
    }

    @Test
    public void reopensAReadComicInTheReader() {
        PageComicReaderActivity first = PageComicReaderActivityTest.readFirstChapter();
        // The "2/3" in the label checked below comes from this turn to page 2 of the first
        // chapter.
        PageComicReaderActivityTest.turnTo(first, 2);
        // The reader is left before the history screen is built, so history is read only after the
        // reader has gone.
        PageComicReaderActivityTest.leave(first);

        View root = comicHistory();
        assertTrue(AppHost.texts(root).contains("第1话 2/3"));
        AppHost.tapRow(AppHost.find(root, "射雕英雄传（漫画）"), false);

        // read binds a reader to the intent that the history row actually started, found within a
        // limit of 2000.
        PageComicReaderActivity reader = PageComicReaderActivityTest.read(PageComicReaderActivity.class, AppHost.startedActivity(2000, PageComicReaderActivity.class));
        List<String> shown = AppHost.texts(reader.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("第1话", "2/3")));
        PageComicReaderActivityTest.leave(reader);
        // The second pass shows that reopening the reader and leaving it again keeps the same
        // place rather than resetting it.
        assertTrue(AppHost.texts(comicHistory()).contains("第1话 2/3"));

        // The toc button is clicked on the reader that was reopened from history. The intent it
        // starts must still carry comicId 301.
        reader.findViewById(R.id.navigation_toc).performClick();
        Intent toc = AppHost.startedActivity(2000, ComicChapterListActivity.class);
        assertNotNull(toc);
        assertEquals("301", toc.getStringExtra("comicId"));
        ComicChapterListActivity list = Robolectric.buildActivity(ComicChapterListActivity.class, toc).setup().get();
        // The wait keys on the last chapter, "第3话", and only then are all three chapters checked
        // together.
        AppHost.settle(10000, () -> AppHost.texts(list.getWindow().getDecorView()).contains("第3话"));
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("第1话", "第2话", "第3话")));
    }
}
