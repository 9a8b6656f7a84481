/*
 * Tests writing, replying to, liking and deleting comments on book 103. Static helpers switch
 * BookDetailsActivityV3 to its comment tab, find a comment's row by text and write a comment
 * through the input box. openReplies builds CommentActivity from the intent a tap on a comment
 * starts. Each test signs up with a name from uniqueName and builds its comment text from it,
 * which is how rows are found. Each test starts in a fresh process, and close destroys the reply
 * thread before the details screen.
 */
package com.garveto.jinyong.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.CommentActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** C7: comments on a book: write one, reply to it, like it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    private ActivityController<BookDetailsActivityV3> details;
    private ActivityController<CommentActivity> thread;

    /** Opens the book's comment tab. */
    static BookDetailsActivityV3 openComments(ActivityController<BookDetailsActivityV3> controller) {
        BookDetailsActivityV3 activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.book_details_tablayout)).getTabAt(1).select();
        // Tab index 1 is the comments tab. This settle's condition is always false and its result
        // unused, so nothing checks that the list loaded.
        AppHost.settle(1000, () -> false);
        return activity;
    }

    /** The row of the comment list showing this text, or null. */
    static View comment(BookDetailsActivityV3 activity, String text) {
        // Only the list's attached children are searched, so a comment scrolled out of view counts
        // as absent. The first row containing the text wins.
        RecyclerView list = activity.findViewById(R.id.recyler_book_comment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens the input with tv_comment, fills et_comment and submits. It waits up to ten seconds
     * for the row but leaves the assertion to callers.
     */
    static void write(BookDetailsActivityV3 activity, String text) {
        activity.findViewById(R.id.tv_comment).performClick();
        ((EditText) activity.findViewById(R.id.et_comment)).setText(text);
        activity.findViewById(R.id.btn_commit).performClick();
        AppHost.settle(10000, () -> comment(activity, text) != null);
    }

    /** Taps the comment to open its reply thread, as a user does. */
    private CommentActivity openReplies(BookDetailsActivityV3 activity, String text) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes the next started intent the one from this tap, not one queued
        // earlier.
        shadowOf(app).clearNextStartedActivities();
        comment(activity, text).findViewById(R.id.ll_comment).performClick();
        // The started intent is passed as is, so CommentActivity gets exactly the extras the tap
        // put in it.
        thread = Robolectric.buildActivity(CommentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return thread.get();
    }

    @Before
    public void freshProcess() {
        AppHost.freshProcess();
    }

    @After
    public void close() {
        if (thread != null) {
            thread.pause().stop().destroy();
        }
        if (details != null) {
            details.pause().stop().destroy();
        }
    }

    @Test
    public void writesACommentAndRepliesToIt() {
        Application app = RuntimeEnvironment.getApplication();
        String me = AppHost.uniqueName("u");
        AppHost.signUp(me, "secret123");
        details = BookDetailsActivityV3Test.open("103", false, "雪山飞狐");
        BookDetailsActivityV3 activity = openComments(details);
        String text = "好听（" + me + "）";
        write(activity, text);
        View row = comment(activity, text);
        // On failure the message lists every text in the comment list.
        assertTrue(AppHost.texts(activity.findViewById(R.id.recyler_book_comment)).toString(), row != null);
        // The row must also show the name of the user who signed up.
        assertTrue(AppHost.texts(row).contains(me));

        // Same steps as openReplies, written out inline: clear, tap the comment, build
        // CommentActivity from the started intent.
        shadowOf(app).clearNextStartedActivities();
        row.findViewById(R.id.ll_comment).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        thread = Robolectric.buildActivity(CommentActivity.class, open).setup();
        CommentActivity replies = thread.get();
        AppHost.settle(10000, () -> AppHost.texts(replies.getWindow().getDecorView()).contains(text));
        ((EditText) replies.findViewById(R.id.et_comment)).setText("回复" + me);
        replies.findViewById(R.id.btn_commit).performClick();
        View list = replies.findViewById(R.id.rv_comment);
        // A reply shows in the thread as text containing "：" followed by the reply, so the check
        // looks for that suffix.
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(list).toString().contains("：回复" + me)));
    }

    @Test
    public void plainReplyAfterAnsweringAReplyGoesToTheCommentAuthor() {
        String author = AppHost.uniqueName("a");
        AppHost.signUp(author, "secret123");
        details = BookDetailsActivityV3Test.open("103", false, "雪山飞狐");
        BookDetailsActivityV3 activity = openComments(details);
        String text = "评论（" + author + "）";
        write(activity, text);
        // The second signUp makes me the signed-in user for every reply below, while author keeps
        // the comment.
        String me = AppHost.uniqueName("b");
        AppHost.signUp(me, "secret123");

        CommentActivity replies = openReplies(activity, text);
        RecyclerView list = replies.findViewById(R.id.rv_comment);
        AppHost.settle(10000, () -> AppHost.texts(replies.getWindow().getDecorView()).contains(text));
        // Reply 一 goes to the comment. Before 二 the test taps the line for 一, so 二 answers me. 三
        // is sent with no line tapped and must go back to the comment's author.
        for (String reply : new String[] {"一", "二", "三"}) {
            if ("二".equals(reply)) {
                AppHost.clickText(list, "回复 " + author + "：一" + me);
            }
            ((EditText) replies.findViewById(R.id.et_comment)).setText(reply + me);
            replies.findViewById(R.id.btn_commit).performClick();
            AppHost.settle(10000, () -> {
                // Scrolls to the last item on every check, so the newest reply is attached when
                // the texts are read.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return AppHost.texts(list).toString().contains("：" + reply + me);
            });
        }
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("回复 " + me + "：二" + me));
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("回复 " + author + "：三" + me));
    }

    @Test
    public void repliesCanBePagedAfterAnEarlyPullOnAnEmptyThread() {
        String me = AppHost.uniqueName("u");
        AppHost.signUp(me, "secret123");
        details = BookDetailsActivityV3Test.open("103", false, "雪山飞狐");
        BookDetailsActivityV3 activity = openComments(details);
        String text = "翻页（" + me + "）";
        write(activity, text);

        CommentActivity replies = openReplies(activity, text);
        SmartRefreshLayout pull = replies.findViewById(R.id.comment_reflesh);
        AppHost.settle(10000, () -> AppHost.texts(replies.getWindow().getDecorView()).contains(text));
        // Pulls up while the thread has no replies yet. The two-second settle, whose condition is
        // always false, lets that load end.
        pull.autoLoadMore();
        AppHost.settle(2000, () -> false);
        ((EditText) replies.findViewById(R.id.et_comment)).setText("回复" + me);
        replies.findViewById(R.id.btn_commit).performClick();
        AppHost.settle(10000, () -> AppHost.texts(replies.findViewById(R.id.rv_comment)).toString().contains("：回复" + me));
        // autoLoadMore returns whether it started a load. True means loading more still works
        // after the early pull on an empty thread.
        assertTrue("pulling up no longer loads replies", pull.autoLoadMore());
    }

    @Test
    public void likesUnlikesAndDeletesOwnComment() {
        String me = AppHost.uniqueName("u");
        AppHost.signUp(me, "secret123");
        details = BookDetailsActivityV3Test.open("103", false, "雪山飞狐");
        BookDetailsActivityV3 activity = openComments(details);
        String text = "喜欢（" + me + "）";
        write(activity, text);

        // The wait also ends if the row disappears, so the next assertion can tell a removed
        // comment from a count that never changed.
        comment(activity, text).findViewById(R.id.tv_zan_num).performClick();
        AppHost.settle(10000, () -> comment(activity, text) == null
                || "1".equals(((TextView) comment(activity, text).findViewById(R.id.tv_zan_num)).getText().toString()));
        assertTrue("liking removed the comment", comment(activity, text) != null);
        assertEquals("1", ((TextView) comment(activity, text).findViewById(R.id.tv_zan_num)).getText().toString());

        // A second tap on the same count undoes the like, back to 0.
        comment(activity, text).findViewById(R.id.tv_zan_num).performClick();
        AppHost.settle(10000, () -> "0".equals(((TextView) comment(activity, text).findViewById(R.id.tv_zan_num)).getText().toString()));
        assertEquals("0", ((TextView) comment(activity, text).findViewById(R.id.tv_zan_num)).getText().toString());

        comment(activity, text).findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation. tv_ok on the newest dialog confirms, and the row must then
        // disappear within ten seconds.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue("deleting kept the comment", AppHost.settle(10000, () -> comment(activity, text) == null));
    }
}
