/*
 * Covers the comments and related tabs of the player screen, opened on cartoon "402" by
 * VideoPlayActivityTest.open. The tests post, like, unlike and delete a comment, and check that a
 * posted comment stays after loading more. Each test signs up a fresh user, so its comment text,
 * which carries that user name, is unique. Rows are found by their text among the comment list's
 * current child views. The controller field lets close() tear the screen down after every test.
 */
package com.garveto.jinyong.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** F3: a cartoon's comments (write, like, delete) and its related cartoons. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentFragmentTest {

    private ActivityController<VideoPlayActivity> controller;

    /**
     * Tab 2 holds the comments and tab 3 the related items; the never-true condition means settle
     * cannot end early, giving the tab its 1500 ms.
     */
    private VideoPlayActivity openTab(int tab) {
        controller = VideoPlayActivityTest.open("402");
        VideoPlayActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.video_tablayout)).getTabAt(tab).select();
        AppHost.settle(1500, () -> false);
        return activity;
    }

    /**
     * Only attached child views are scanned, so a comment scrolled out of view counts as absent;
     * the first row containing the text wins.
     */
    private static View comment(VideoPlayActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyler_book_comment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * "gone" marks a missing row, so a wait for the count to change also ends if the row
     * disappears.
     */
    private static String likes(VideoPlayActivity activity, String text) {
        View row = comment(activity, text);
        return row == null ? "gone" : ((TextView) row.findViewById(R.id.tv_zan_num)).getText().toString();
    }

    /**
     * Asserts nothing: the wait's result is ignored, and callers check the row themselves.
     */
    private static void write(VideoPlayActivity activity, String text) {
        activity.findViewById(R.id.tv_comment).performClick();
        ((EditText) activity.findViewById(R.id.et_comment)).setText(text);
        activity.findViewById(R.id.btn_commit).performClick();
        AppHost.settle(10000, () -> comment(activity, text) != null);
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void writesACommentAndSeesTheCartoonsMerchandise() {
        String me = AppHost.uniqueName("u");
        AppHost.signUp(me, "secret123");
        VideoPlayActivity activity = openTab(2);
        String text = "好看（" + me + "）";
        write(activity, text);
        assertTrue(AppHost.texts(activity.findViewById(R.id.recyler_book_comment)).toString(), comment(activity, text) != null);

        ((TabLayout) activity.findViewById(R.id.video_tablayout)).getTabAt(3).select();
        View related = activity.findViewById(R.id.recycler_view_link);
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(related).containsAll(java.util.List.of("金庸武侠书签（示例）", "￥12.00"))));
    }

    @Test
    public void likesUnlikesAndDeletesOwnComment() {
        String me = AppHost.uniqueName("u");
        AppHost.signUp(me, "secret123");
        VideoPlayActivity activity = openTab(2);
        String text = "喜欢（" + me + "）";
        write(activity, text);

        comment(activity, text).findViewById(R.id.tv_zan_num).performClick();
        // Each wait ends once the count leaves its old value, and the asserts then pin it to 1 and
        // back to 0.
        AppHost.settle(10000, () -> !"0".equals(likes(activity, text)));
        assertEquals("1", likes(activity, text));
        comment(activity, text).findViewById(R.id.tv_zan_num).performClick();
        AppHost.settle(10000, () -> !"1".equals(likes(activity, text)));
        assertEquals("0", likes(activity, text));

        comment(activity, text).findViewById(R.id.tv_delete).performClick();
        // Deleting goes through a confirmation dialog whose tv_ok carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue("deleting kept the comment", AppHost.settle(10000, () -> comment(activity, text) == null));
    }

    @Test
    public void loadingMoreKeepsTheCommentsShown() {
        String me = AppHost.uniqueName("u");
        AppHost.signUp(me, "secret123");
        VideoPlayActivity activity = openTab(2);
        String text = "再看（" + me + "）";
        write(activity, text);

        SmartRefreshLayout layout = activity.findViewById(R.id.smart_refresh_comment);
        // autoLoadMore must report that loading started; the first wait lets the layout return to
        // its idle state.
        assertTrue(layout.autoLoadMore());
        AppHost.settle(10000, () -> layout.getState() == RefreshState.None);
        // Expected to time out: it gives the list 2000 ms to drop the comment, and the assert
        // below must still find it.
        AppHost.settle(2000, () -> comment(activity, text) == null);
        assertTrue(AppHost.texts(activity.findViewById(R.id.recyler_book_comment)).toString(), comment(activity, text) != null);
    }
}
