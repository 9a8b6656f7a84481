/*
 * Exercises the events feature: reaching the list from the discovery feed, opening an event and
 * playing its audio, and a signed-in like and comment versus a signed-out attempt. Each test
 * starts from AppHost.freshProcess(). Pages are checked by the texts they show, waited for with
 * AppHost.settle. Reopening an event builds a new activity from the same intent, so the second
 * check sees what was loaded again rather than the first page's state.
 */
package com.garveto.jinyong.activity.underworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.service.PlayerService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** B9: the events list (from the discovery tab's events row), an event's page and its audio, and liking and commenting on it (login required). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Used only to build intents that open an event page directly, skipping the list.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page's texts with its list scrolled to the end, where the comments are. */
    private static List<String> commentsEnd(UnderwordDetailsActivity event) {
        ExpandableListView list = event.findViewById(R.id.underword_details_listview);
        // Selecting the last position scrolls the expandable list so the comment rows at its end
        // are laid out; idling lets that layout run before the texts are read.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.texts(list);
    }

    /**
     * Builds the page and waits up to 10000 ms until every text in shown is on screen, failing the
     * test if that does not happen.
     */
    private UnderwordDetailsActivity openEvent(Intent intent, String... shown) {
        UnderwordDetailsActivity event = Robolectric.buildActivity(UnderwordDetailsActivity.class, intent).setup().get();
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(event.getWindow().getDecorView()).containsAll(Arrays.asList(shown))));
        return event;
    }

    /**
     * Parses the like count shown in tv_zan; a non-numeric text throws NumberFormatException.
     */
    private static int likes(UnderwordDetailsActivity event) {
        return Integer.parseInt(((TextView) event.findViewById(R.id.tv_zan)).getText().toString());
    }

    @Test
    public void theListOpensAnEventWithItsDetailsAndAudio() throws Exception {
        AppHost.freshProcess();
        // Media playback and PlayerService are set up before any screen, since the play button is
        // judged below through PlayerService.mPlayUrl.
        AppHost.playAnyMedia(10000);
        AppHost.runService(PlayerService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // the discovery tab's events row (after the banners): its 更多 opens the list
        assertTrue(AppHost.settle(10000, () -> feed.findViewHolderForAdapterPosition(1) != null
                && feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_events) != null));
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_events).performClick();
        Intent opened = AppHost.startedActivity(10000, UnderwordListActivity.class);
        UnderwordListActivity list = Robolectric.buildActivity(UnderwordListActivity.class, opened).setup().get();
        ListView events = list.findViewById(R.id.ptrlv_events);
        List<String> titles = Arrays.asList("金迷分享", "金庸听书会（示例活动）", "线上分享", "武侠配音大赛（示例活动）");
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(list.getWindow().getDecorView()).containsAll(titles)));

        // Row 1 must open the event with id "802"; the titles above are only checked as a set, not
        // in order.
        events.performItemClick(events.getChildAt(1), 1, 0);
        Intent detail = AppHost.startedActivity(10000, UnderwordDetailsActivity.class);
        assertEquals("802", detail.getStringExtra("eventId"));
        UnderwordDetailsActivity event = openEvent(detail, "活动详情", "武侠配音大赛（示例活动）", "报名中", "全月 金庸听书", "占位文字。", "规则");
        View play = event.findViewById(R.id.iv_play);
        play.performClick();
        assertTrue(play.isSelected());
        // The URL is the failure message, so a mismatch shows what was queued instead.
        assertTrue(PlayerService.mPlayUrl, PlayerService.mPlayUrl.contains("/files/audio/802.mp3"));
    }

    @Test
    public void aSignedInUsersLikeAndCommentAreKept() throws Exception {
        AppHost.freshProcess();
        AppHost.signUp("ev");
        // Opens event 801 directly; the same intent reopens it below.
        Intent intent = new Intent(app, UnderwordDetailsActivity.class).putExtra("eventId", "801");
        UnderwordDetailsActivity event = openEvent(intent, "金庸听书会（示例活动）");
        int before = likes(event);
        event.findViewById(R.id.tv_zan).performClick();
        assertTrue(AppHost.settle(10000, () -> likes(event) == before + 1));

        // nanoTime makes the text unique per run, so a comment left by an earlier run can't
        // satisfy the check.
        String comment = "听书会见 " + System.nanoTime();
        TextView count = event.findViewById(R.id.tv_count_comment);
        // Read before posting so the count can be checked to rise by exactly one.
        int comments = Integer.parseInt(count.getText().toString());
        event.findViewById(R.id.tv_comment).performClick();
        ((EditText) event.findViewById(R.id.et_comment)).setText(comment);
        event.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppHost.settle(10000, () -> commentsEnd(event).contains(comment)));
        assertEquals(String.valueOf(comments + 1), count.getText().toString());

        // A fresh page for the same event must show the raised like count and the new comment,
        // proving both were stored rather than only drawn.
        UnderwordDetailsActivity again = openEvent(intent, "金庸听书会（示例活动）");
        assertEquals(before + 1, likes(again));
        assertTrue(AppHost.settle(10000, () -> commentsEnd(again).contains(comment)));
    }

    @Test
    public void signedOutALikeOrCommentAsksToLogIn() throws Exception {
        AppHost.freshProcess();
        Intent intent = new Intent(app, UnderwordDetailsActivity.class).putExtra("eventId", "802");
        UnderwordDetailsActivity event = openEvent(intent, "武侠配音大赛（示例活动）");
        int before = likes(event);

        event.findViewById(R.id.tv_zan).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(login.getWindow().getDecorView()).contains("请先注册或登录"));
        // Dismisses the first dialog and resets the shadow, so the check below sees a dialog
        // raised by the comment attempt, not this one.
        login.findViewById(R.id.tv_cancle).performClick();
        ShadowDialog.reset();
        ((EditText) event.findViewById(R.id.et_comment)).setText("未登录的评论");
        event.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先注册或登录"));

        // Reopening must show the same like count and no trace of the signed-out comment.
        UnderwordDetailsActivity again = openEvent(intent, "武侠配音大赛（示例活动）");
        assertEquals(before, likes(again));
        assertFalse(commentsEnd(again).contains("未登录的评论"));
    }
}
