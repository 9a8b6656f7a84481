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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My history, comics tab: a comic read before reopens in the reader at its chapter, with that comic's contents. */
@RunWith(RobolectricTestRunner.class)
public class MyComicHistoryFragmentTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        AppHost.runService(DownloadService.class);
    }

    @Test
    public void reopensAReadComicInTheReader() {
        PageComicReaderActivityTest.readFirstChapter().finish();

        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        ((TabLayout) history.findViewById(R.id.tab_findFragment_title)).getTabAt(2).select();
        View root = history.getWindow().getDecorView();
        AppHost.settle(5000, () -> AppHost.find(root, "射雕英雄传（漫画）") != null);
        AppHost.tapRow(AppHost.find(root, "射雕英雄传（漫画）"), false);

        PageComicReaderActivity reader = PageComicReaderActivityTest.read(PageComicReaderActivity.class, AppHost.startedActivity(2000, PageComicReaderActivity.class));
        assertTrue(AppHost.texts(reader.getWindow().getDecorView()).contains("第1话"));
        reader.findViewById(R.id.navigation_toc).performClick();
        Intent toc = AppHost.startedActivity(2000, ComicChapterListActivity.class);
        assertNotNull(toc);
        assertEquals("301", toc.getStringExtra("comicId"));
        ComicChapterListActivity list = Robolectric.buildActivity(ComicChapterListActivity.class, toc).setup().get();
        AppHost.settle(10000, () -> AppHost.texts(list.getWindow().getDecorView()).contains("第3话"));
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("第1话", "第2话", "第3话")));
    }
}
