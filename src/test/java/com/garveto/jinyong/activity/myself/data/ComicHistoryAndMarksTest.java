/*
 * Reads comic chapters and adds marks through the real screens, then checks how My history and My
 * bookmarks list comics on their comic tab. find searches a view tree depth-first for a view with
 * the given id whose texts include a string. readFirstChapter opens a comic's details, taps 第1话
 * and builds the reader from the intent that tap started. comicTab opens a tabbed screen, selects
 * tab 2 and waits for the expected titles. History puts the comic read last first. Marks are
 * counted per comic, and the per-comic screen lists them in the order they were added.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.ComicDetailActivity;
import com.garveto.jinyong.activity.comic.PageComicReaderActivity;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.comic.manager.DownloadManager;
import com.garveto.jinyong.activity.myself.MyComicMarkByIdActivity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Comics read and marked in the reader, as My history and My bookmarks (comic tabs) list them. */
@RunWith(RobolectricTestRunner.class)
public class ComicHistoryAndMarksTest {

    private static final String SHEDIAO = "射雕英雄传（漫画）";
    private static final String TIANLONG = "天龙八部（漫画）";

    /**
     * A view is checked before its children, so the first match in pre-order wins and null means
     * no view in the tree has that id together with that text.
     */
    private static View find(View view, int id, String text) {
        if (view.getId() == id && AppHost.texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first (free) chapter on the comic's details and opens the reader it asks for, its pages loaded. */
    private static ActivityController<PageComicReaderActivity> readFirstChapter(String id, String title) {
        ComicEntity comic = new ComicEntity();
        comic.id = id;
        comic.title = title;
        ComicDetailActivity details = Robolectric.buildActivity(ComicDetailActivity.class, new Intent().putExtra("comic", comic)).setup().get();
        View root = details.getWindow().getDecorView();
        AppHost.settle(10000, () -> find(root, R.id.book_section, "第1话") != null);
        find(root, R.id.book_section, "第1话").performClick();
        Intent reading = shadowOf(details).getNextStartedActivity();
        assertEquals(PageComicReaderActivity.class.getName(), reading.getComponent().getClassName());
        ActivityController<PageComicReaderActivity> reader = Robolectric.buildActivity(PageComicReaderActivity.class, reading).setup();
        // The counter reads 1/3 for comic 301 and 1/2 for any other id, so the wait ends once the
        // first page and the chapter's page count are shown.
        AppHost.settle(10000, () -> AppHost.texts(reader.get().getWindow().getDecorView()).contains("1/" + (id.equals("301") ? 3 : 2)));
        return reader;
    }

    private static List<String> comicTab(Class<? extends BaseTopTabActivity> screen, String... expected) {
        BaseTopTabActivity tabs = Robolectric.buildActivity(screen).setup().get();
        // Tab index 2 is the comic tab, and fragments is indexed the same way as the tabs.
        tabs.tabLayout.getTabAt(2).select();
        View list = tabs.fragments.get(2).getView();
        AppHost.settle(10000, () -> AppHost.texts(list).containsAll(List.of(expected)));
        return AppHost.texts(list);
    }

    @Test
    public void historyListsTheLatestReadComicFirst() {
        // Each reader is paused before the next one opens, as it would be when the user leaves it.
        readFirstChapter("301", SHEDIAO).pause();
        readFirstChapter("302", TIANLONG).pause();
        List<String> rows = comicTab(MyHistoryActivity.class, SHEDIAO, TIANLONG);
        // 302 was read last, so its title comes before 301's.
        assertTrue(rows.toString(), rows.indexOf(TIANLONG) < rows.indexOf(SHEDIAO));
        // The text after a title is its place: chapter 1, page 1 of 3.
        assertEquals("第1话 1/3", rows.get(rows.indexOf(SHEDIAO) + 1));

        // Reading 301 again moves it back above 302.
        readFirstChapter("301", SHEDIAO).pause();
        rows = comicTab(MyHistoryActivity.class, SHEDIAO, TIANLONG);
        assertTrue(rows.toString(), rows.indexOf(SHEDIAO) < rows.indexOf(TIANLONG));
    }

    @Test
    public void marksAreCountedPerComicAndListedInTheOrderAdded() {
        // Any earlier marks on either comic would change the counts and the order asserted below.
        for (String comic : new String[]{"301", "302"}) {
            // comic.db outlives a test in this host's process: start from no marks
            for (ComicMark mark : DownloadManager.getInstance().listMarks(comic)) {
                DownloadManager.getInstance().deleteMark(mark.getId());
            }
        }
        PageComicReaderActivity reader = readFirstChapter("301", SHEDIAO).get();
        // Calls the page-change callback directly, from page index 0 to 2, which the counter shows
        // as 3/3.
        reader.onPageChanged(0, 2); // the pager turning to page 3 (then back to 1 below)
        reader.findViewById(R.id.reader_add_mark).performClick();
        reader.onPageChanged(2, 0);
        reader.findViewById(R.id.reader_add_mark).performClick();
        // The second tap on page 1 must not add a second counted mark, since 301 is expected to
        // show two marks, not three.
        reader.findViewById(R.id.reader_add_mark).performClick();
        readFirstChapter("302", TIANLONG).get().findViewById(R.id.reader_add_mark).performClick();

        List<String> rows = comicTab(MyBookmarkActivity.class, SHEDIAO, TIANLONG);
        assertEquals("2个书签", rows.get(rows.indexOf(SHEDIAO) + 1));
        assertEquals("1个书签", rows.get(rows.indexOf(TIANLONG) + 1));

        MyComicMarkByIdActivity marks = Robolectric.buildActivity(MyComicMarkByIdActivity.class, new Intent().putExtra("comicId", "301")).setup().get();
        View list = marks.findViewById(R.id.content);
        AppHost.settle(10000, () -> AppHost.texts(list).contains(SHEDIAO));
        // The first four texts are each mark's title followed by its place; the page-3 mark was
        // added first and is listed first.
        assertEquals(List.of(SHEDIAO, "第1话 3/3", SHEDIAO, "第1话 1/3"), AppHost.texts(list).subList(0, 4));
    }
}
