/*
 * Tests the comic readers opened on comic 301, whose first chapter has three pages. The static
 * helpers open a reader from an intent, open chapter 1 from the details screen and turn pages. The
 * other test classes reuse them. The tests cover the page indicator, adding a mark and switching
 * to stream mode, which replaces the page reader with ComicReaderActivity. They also check that a
 * chapter the server can't give reports a failure, and that the locked chapter 2 prompts a
 * purchase that fails and adds no pages.
 */
package com.garveto.jinyong.activity.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.core.DownloadService;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.impl.ComicReaderPresenter;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import result.ComicOpenResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comic reader opened from a comic's free chapter: pages, marks, reading mode, a chapter that fails, the locked next chapter. */
@RunWith(RobolectricTestRunner.class)
public class PageComicReaderActivityTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        AppHost.runService(DownloadService.class);
    }

    /** Opens chapter 1 of comic 301 from its details, as the user does. */
    public static <T extends AbstractComicReaderActivity> T read(Class<T> reader, Intent intent) {
        // Works for either reader class and returns once the page adapter holds at least one item,
        // waiting up to 20 s.
        T screen = Robolectric.buildActivity(reader, intent).setup().get();
        RecyclerView pages = screen.findViewById(R.id.reader_recycler_view);
        AppHost.settle(20000, () -> pages.getAdapter().getItemCount() > 0);
        return screen;
    }

    /**
     * Follows the user's path: details of comic 301, a tap on chapter 1, then the intent the tap
     * started.
     */
    public static PageComicReaderActivity readFirstChapter() {
        ComicDetailActivity detail = ComicDetailActivityTest.open("301");
        AppHost.tapRow(ComicDetailActivityTest.chapterRow(detail, "第1话"), false);
        return read(PageComicReaderActivity.class, AppHost.startedActivity(3000, PageComicReaderActivity.class));
    }

    /** Turns the reader to a page of its chapter, as a swipe does. */
    public static void turnTo(AbstractComicReaderActivity reader, int page) {
        ((RecyclerView) reader.findViewById(R.id.reader_recycler_view)).scrollToPosition(page - 1);
        // Adapter positions start at 0 while the indicator counts from 1, so turnTo(reader, 2)
        // scrolls to position 1 and waits for "2/3".
        AppHost.settle(5000, () -> AppHost.texts(reader.getWindow().getDecorView()).contains(page + "/3"));
    }

    /** Leaves the reader by its back button; the system pauses it as it goes. */
    public static void leave(AbstractComicReaderActivity reader) {
        reader.findViewById(R.id.reader_back_btn).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
    }

    @Test
    public void showsChapterPagesKeepsAMarkAndSwitchesToStreamMode() {
        PageComicReaderActivity reader = readFirstChapter();
        List<String> shown = AppHost.texts(reader.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("第1话", "1/3")));
        // Chapter 1 loads as three pages.
        assertEquals(3, ((RecyclerView) reader.findViewById(R.id.reader_recycler_view)).getAdapter().getItemCount());

        reader.findViewById(R.id.reader_add_mark).performClick();
        assertTrue(AppHost.toasts().toString(), AppHost.toasts().contains("添加成功"));

        reader.findViewById(R.id.tv_setting).performClick();
        reader.findViewById(R.id.tv_page_mode_stream).performClick();
        // Picking stream mode in the settings starts ComicReaderActivity and finishes the page
        // reader.
        Intent stream = AppHost.startedActivity(2000, ComicReaderActivity.class);
        assertNotNull(stream);
        assertTrue(reader.isFinishing());
        // The stream reader is built from the started intent and shows the same chapter with the
        // same three pages.
        ComicReaderActivity streamReader = read(ComicReaderActivity.class, stream);
        assertTrue(AppHost.texts(streamReader.getWindow().getDecorView()).contains("第1话"));
        assertEquals(3, ((RecyclerView) streamReader.findViewById(R.id.reader_recycler_view)).getAdapter().getItemCount());
    }

    /** A chapter the server can't give, with no pages kept of it, is reported as failed to the reader's model. */
    @Test
    public void aChapterThatCannotLoadReportsTheFailure() {
        ComicDetailActivity detail = ComicDetailActivityTest.open("301");
        AppHost.tapRow(ComicDetailActivityTest.chapterRow(detail, "第1话"), false);
        Intent reader = AppHost.startedActivity(3000, PageComicReaderActivity.class);
        // The comic is loaded from the local store by the id the details screen put in the reader
        // intent.
        Comic comic = ComicManager.getInstance().load(reader.getLongExtra("cimoc.intent.extra.EXTRA_ID", -1));
        // The comic's last chapter is pointed at a path the server doesn't know, and the change is
        // saved.
        comic.setLastChapterId("no-such-chapter");
        ComicManager.getInstance().update(comic);
        Chapter missing = new Chapter(comic.getId(), "第9话", "no-such-chapter", 0, false, true, 3);
        missing.setId(9999L);

        // The list is thread-safe because onFailure may be called from a thread other than the
        // test's.
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        // The presenter is called directly with only the missing chapter, and null for the last
        // argument.
        new ComicReaderPresenter().openComic(comic.getId(), new Chapter[]{missing}, new ResultCallback<ComicOpenResult>() {
            @Override
            public void onSuccess(ComicOpenResult result) {
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                failures.add(t);
            }
        }, null);
        // The test passes once at least one failure has reached the callback, within 10 s.
        assertTrue(AppHost.settle(10000, () -> !failures.isEmpty()));
    }

    @Test
    public void lockedNextChapterAsksToBuyAndStaysLocked() {
        AppHost.signUp();
        PageComicReaderActivity reader = readFirstChapter();
        RecyclerView pages = reader.findViewById(R.id.reader_recycler_view);
        // Position 2 is the third and last page of chapter 1, and going there leads the reader
        // toward chapter 2.
        pages.scrollToPosition(2);
        // Waits until the indicator has left 1/3 and a dialog is showing, the purchase prompt for
        // chapter 2.
        AppHost.settle(5000, () -> !AppHost.texts(reader.getWindow().getDecorView()).contains("1/3")
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);

        List<String> asked = AppHost.answerDialog(true);
        // The prompt names chapter 2 and asks whether to buy it.
        assertTrue(asked.toString(), asked.contains("第2话没有购买,是否购买?"));
        AppHost.settle(8000, () -> AppHost.toasts().stream().anyMatch(t -> t.startsWith("余额不足")));
        assertTrue(AppHost.toasts().toString(), AppHost.toasts().stream().anyMatch(t -> t.startsWith("余额不足")));
        // A refused purchase must not also produce a success toast.
        assertFalse(AppHost.toasts().contains("购买成功"));
        // The adapter still holds chapter 1's three pages, so nothing of chapter 2 was added.
        assertEquals(3, pages.getAdapter().getItemCount());
    }
}
