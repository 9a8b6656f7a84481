/*
 * Checks that MyDownloadsActivity sorts downloads by kind. A comic chapter fetched through
 * DownloadService and an audiobook section are downloaded first, using helpers from other test
 * classes, and must finish before the activity is built. The default tab must show the audiobook
 * with its section count. The comic tab at index 3 must list the comic until a confirmed long
 * press removes it.
 */
package com.garveto.jinyong.activity.download;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.core.DownloadService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My downloads: the audiobook and comic downloads show in their tabs; a long press deletes a comic. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadsActivityTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    @Test
    public void showsDownloadsByKindAndDeletesOnLongPress() {
        ComicDownloadListActivityTest.downloadFirstChapter(AppHost.runService(DownloadService.class));
        BookDownLoadListActivityTest.downloadFirstSection();

        MyDownloadsActivity downloads = Robolectric.buildActivity(MyDownloadsActivity.class).setup().get();
        View root = downloads.getWindow().getDecorView();
        // Rows fill in asynchronously, so it waits for the title before asserting on all texts.
        AppHost.settle(3000, () -> AppHost.find(root, "射雕英雄传") != null);
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(
                Arrays.asList("有声书", "电子书", "音乐", "漫画", "射雕英雄传", "共 4 集")));
        // The downloaded size varies, so only the label's prefix is checked.
        assertTrue(AppHost.texts(root).stream().anyMatch(t -> t.startsWith("已下载 ")));

        ((TabLayout) downloads.findViewById(R.id.tab_findFragment_title)).getTabAt(3).select();
        AppHost.settle(3000, () -> AppHost.find(root, "射雕英雄传（漫画）") != null);
        AppHost.tapRow(AppHost.find(root, "射雕英雄传（漫画）"), true);
        assertTrue(AppHost.answerDialog(true).contains("确定删除吗？"));
        // The row disappears only after the confirmed delete is handled, so the null check waits
        // for it first.
        AppHost.settle(3000, () -> AppHost.find(root, "射雕英雄传（漫画）") == null);
        assertNull(AppHost.find(root, "射雕英雄传（漫画）"));
    }
}
