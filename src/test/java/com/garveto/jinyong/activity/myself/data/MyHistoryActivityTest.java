/*
 * Signs up a fresh account and saves a listening bookmark for book 101 through the repository. It
 * then checks that the history list shows the book, that a tap starts the player at the saved
 * section and offset, and that a long press with confirmation deletes the entry. At the end the
 * test queries the server's history again through the records repository, so the deletion is
 * confirmed beyond the screen.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.HistoryEntity;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.MyHistoryListTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository2;
import com.garveto.jinyong.v3.repository.UserRecordRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Listening history saved by the player shows in My history, resumes at its place, and a long press deletes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyHistoryActivityTest {

    @Test
    public void historyResumesAndDeletes() {
        AppHost.signUp("j5");
        // The save is awaited, so it has finished before the history screen loads.
        AppHost.<HistoryEntity>await(cb -> new BookRepository2(ApiClient.getInstance(), new CompositeDisposable())
                .saveBookmark("101", new SimpleBookmarkRawEntity("1002", 42), cb));

        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.hostory_listview);
        // The list is awaited until it has a child, because the row is taken by position.
        AppHost.settle(10000, () -> list.getChildCount() > 0);
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("射雕英雄传"));

        // Both the click and the long click go to the row's inner layout view, not to the list
        // item itself.
        View row = list.getChildAt(0).findViewById(R.id.layout);
        row.performClick();
        // shadowOf records the intent without launching the player, so its extras can be read
        // directly.
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(PlayActivityV3.class.getName(), play.getComponent().getClassName());
        assertEquals("1002", play.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));
        // The stored 42 reaches the player as 42000, a factor of 1000; 0 is only the fallback if
        // the extra is missing.
        assertEquals(42000, play.getIntExtra(PlayActivityV3.EXTRA_OFFSET, 0));

        row.performLongClick();
        // tv_ok is pressed in the dialog that the long press opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppHost.settle(10000, () -> "删除成功".equals(AppHost.lastToast()));
        assertEquals("删除成功", AppHost.lastToast());
        // The first page of up to 10 entries is fetched for the signed-up account.
        MyHistoryListTo left = AppHost.await(cb -> new UserRecordRepository(ApiClient.getInstance(), new CompositeDisposable()).getHistory(1, 10, cb));
        // A null or empty list both count as no history left.
        assertTrue(left.getHistories() == null || left.getHistories().isEmpty());
    }
}
