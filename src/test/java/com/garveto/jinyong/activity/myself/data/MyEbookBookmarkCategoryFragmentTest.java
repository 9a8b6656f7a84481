/*
 * Opens trial reading of ebook 201 from its detail screen and adds a bookmark in the reader. It
 * then follows the bookmark through the ebooks tab of the bookmarks screen, the per-book bookmark
 * list, and the reader intent that list starts. Each screen is built from the intent its
 * predecessor started, so the bookmark's data must survive every hop. The last checks read the
 * head of the file the reader intent points to, and the bookmark label the reopened reader shows.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.ebook.EbookDetailV3ActivityTest;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My bookmarks, ebooks tab: a bookmark made in the reader is listed under its book and opens the decrypted book at it. */
@RunWith(RobolectricTestRunner.class)
public class MyEbookBookmarkCategoryFragmentTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    @Test
    public void bookmarkOfADownloadedEbookReopensTheReader() throws Exception {
        Intent reading = EbookDetailV3ActivityTest.readTrial(EbookDetailV3ActivityTest.open("201"));
        FBReader reader = Robolectric.buildActivity(FBReader.class, reading).setup().get();
        AppHost.settle(3000, () -> AppHost.find(reader.getWindow().getDecorView(), "射雕英雄传（电子书）") != null);
        ((View) AppHost.find(reader.getWindow().getDecorView(), "射雕英雄传（电子书）").getParent()).performClick();
        AppHost.settle(1000, () -> reader.findViewById(R.id.iv_book_mark) != null);
        reader.findViewById(R.id.iv_book_mark).performClick();
        // ShadowToast records shown toasts, so this confirms the add succeeded before the reader
        // is finished.
        assertTrue(ShadowToast.showedToast("添加成功"));
        reader.finish();

        MyBookmarkActivity bookmarks = Robolectric.buildActivity(MyBookmarkActivity.class).setup().get();
        ((TabLayout) bookmarks.findViewById(R.id.tab_findFragment_title)).getTabAt(1).select();
        View root = bookmarks.getWindow().getDecorView();
        AppHost.settle(5000, () -> AppHost.find(root, "射雕英雄传（电子书）") != null);
        // The category row shows a count ending in "个书签". Only the suffix is matched, so any count
        // passes.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).stream().anyMatch(t -> t.endsWith("个书签")));
        AppHost.tapRow(AppHost.find(root, "射雕英雄传（电子书）"), false);

        Intent byBook = AppHost.startedActivity(2000, MyEbookBookmarkDetailActivity.class);
        assertNotNull(byBook);
        MyEbookBookmarkDetailActivity detail = Robolectric.buildActivity(MyEbookBookmarkDetailActivity.class, byBook).setup().get();
        ListView list = detail.findViewById(R.id.listview);
        // The list is awaited until it has at least one child, because rows are read and tapped by
        // position.
        AppHost.settle(5000, () -> list.getChildCount() > 0);
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("射雕英雄传（电子书）"));
        // Only the first row is tapped, which in this fresh process is the single bookmark added
        // above.
        AppHost.tapRow(list.getChildAt(0), false);

        // startedActivity may give null, which the next line rejects; this launch is given a limit
        // of 10000.
        Intent atMark = AppHost.startedActivity(10000, FBReader.class);
        assertNotNull(atMark);
        // The intent must carry a bookmark extra as FBReaderIntents reads it, not just the book.
        assertNotNull(FBReaderIntents.getBookmarkExtra(atMark));
        // head reads the start of the file the intent names. "PK" is the ZIP signature, so the
        // reader is handed a plain archive.
        assertEquals("PK", EbookDetailV3ActivityTest.head(new File(atMark.getData().getPath())));
        FBReader again = Robolectric.buildActivity(FBReader.class, atMark).setup().get();
        // The rebuilt reader is awaited until some text starts with "书签: ", and then the full text
        // must name the book.
        AppHost.settle(3000, () -> AppHost.texts(again.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("书签: ")));
        assertTrue(AppHost.texts(again.getWindow().getDecorView()).toString(),
                AppHost.texts(again.getWindow().getDecorView()).contains("书签: 射雕英雄传（电子书）"));
    }
}
