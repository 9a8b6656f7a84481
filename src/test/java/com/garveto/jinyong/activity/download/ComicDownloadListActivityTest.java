/*
 * Runs the comic download path against a DownloadService driven by hand. downloadFirstChapter taps
 * the first chapter's download button on comic 301's details, picks the service start intent that
 * carries the task extra out of Robolectric's queue, and delivers it to the controller;
 * Robolectric does not run started services by itself. The test then opens the comics tab of My
 * downloads and follows the comic to its chapter list. There it checks the downloaded chapter,
 * reads it in PageComicReaderActivity from file URLs, and deletes it after confirmation. The
 * service controller is created after each process reset and passed in, so the download runs in
 * that instance.
 */
package com.garveto.jinyong.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.ComicDetailActivity;
import com.garveto.jinyong.activity.comic.ComicDetailActivityTest;
import com.garveto.jinyong.activity.comic.PageComicReaderActivity;
import com.garveto.jinyong.activity.comic.PageComicReaderActivityTest;
import com.garveto.jinyong.activity.comic.ReaderAdapter;
import com.garveto.jinyong.activity.comic.core.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A downloaded comic's chapters: the downloaded chapter reads from the saved pages and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class ComicDownloadListActivityTest {

    private ServiceController<DownloadService> service;

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        service = AppHost.runService(DownloadService.class);
    }

    static boolean downloaded(View list, String chapter) {
        View title = AppHost.find(list, chapter);
        // The finished mark is looked up from the title's grandparent, so this relies on the title
        // sitting two levels below the row that holds the mark.
        return title != null && ((View) title.getParent().getParent()).findViewById(R.id.section_download_finish).getVisibility() == View.VISIBLE;
    }

    /** Downloads the free first chapter of comic 301 from its details; Android hands the service the app's start. */
    public static void downloadFirstChapter(ServiceController<DownloadService> service) {
        ComicDetailActivity detail = ComicDetailActivityTest.open("301");
        View list = detail.findViewById(R.id.book_rv_section);
        ((View) ComicDetailActivityTest.chapterRow(detail, "第1话").getParent().getParent()).findViewById(R.id.section_download).performClick();
        Intent[] start = new Intent[1];
        AppHost.settle(10000, () -> {
            Intent i;
            // Every queued service intent is drained. Only one carrying the task extra is kept,
            // and if several are queued, the last one wins.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (i.hasExtra("cimoc.intent.extra.EXTRA_TASK")) {
                    start[0] = i;
                }
            }
            return start[0] != null;
        });
        // Delivering the captured intent is what starts the download, with flags 0 and start id 1.
        service.withIntent(start[0]).startCommand(0, 1);
        AppHost.settle(15000, () -> downloaded(list, "第1话"));
        assertTrue(downloaded(list, "第1话"));
    }

    @Test
    public void downloadedChapterReadsFromSavedPagesAndIsDeleted() {
        downloadFirstChapter(service);
        MyDownloadsActivity downloads = Robolectric.buildActivity(MyDownloadsActivity.class).setup().get();
        ((TabLayout) downloads.findViewById(R.id.tab_findFragment_title)).getTabAt(3).select();
        View root = downloads.getWindow().getDecorView();
        AppHost.settle(3000, () -> AppHost.find(root, "射雕英雄传（漫画）") != null);
        AppHost.tapRow(AppHost.find(root, "射雕英雄传（漫画）"), false);

        Intent chapters = AppHost.startedActivity(2000, ComicDownloadListActivity.class);
        assertEquals("301", chapters.getStringExtra("comicId"));
        ComicDownloadListActivity screen = Robolectric.buildActivity(ComicDownloadListActivity.class, chapters).setup().get();
        View list = screen.findViewById(R.id.book_rv_section);
        AppHost.settle(10000, () -> downloaded(list, "第1话"));
        assertTrue(AppHost.texts(list).toString(), downloaded(list, "第1话"));

        AppHost.tapRow(AppHost.find(list, "第1话"), false);
        PageComicReaderActivity reader = PageComicReaderActivityTest.read(PageComicReaderActivity.class,
                AppHost.startedActivity(2000, PageComicReaderActivity.class));
        ReaderAdapter pages = (ReaderAdapter) ((RecyclerView) reader.findViewById(R.id.reader_recycler_view)).getAdapter();
        // Three pages are expected, and a file: URL shows the first page is read from local
        // storage, not fetched.
        assertEquals(3, pages.getItemCount());
        assertTrue(pages.getItem(0).getUrl(), pages.getItem(0).getUrl().startsWith("file:"));

        ((View) AppHost.find(list, "第1话").getParent().getParent()).performLongClick();
        assertTrue(AppHost.answerDialog(true).contains("确定删除已下载的章节吗？"));
        // The wait ends once the success toast is seen; after that the chapter's finished mark
        // must already be hidden.
        AppHost.settle(3000, () -> AppHost.toasts().contains("删除成功"));
        assertTrue(AppHost.toasts().contains("删除成功"));
        assertFalse(downloaded(list, "第1话"));
    }
}
