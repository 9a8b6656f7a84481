/*
 * Drives reporting a book comment through Robolectric. The first test signs up, opens book 101
 * with a sample comment, long-presses that comment and confirms the dialog. It checks that the
 * started intent targets ReportActivity with the comment type, then builds that screen from the
 * same intent and submits a reason. The second test builds the report screen directly for comment
 * id 999999, which the server refuses. Each opened screen is kept in a field so the @After
 * teardown can pause, stop and destroy it.
 */
package com.garveto.jinyong.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** C8: reporting a comment from a book's comment list. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private ActivityController<BookDetailsActivityV3> details;
    private ActivityController<ReportActivity> report;

    @After
    public void close() {
        // A field stays null when its test never opened that screen, so each one is checked before
        // tearing it down.
        if (report != null) {
            report.pause().stop().destroy();
        }
        if (details != null) {
            details.pause().stop().destroy();
        }
    }

    /**
     * The controller is stored in report rather than a local so close() can destroy the activity
     * after the test.
     */
    private ReportActivity openReport(Intent intent) {
        report = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        return report.get();
    }

    @Test
    public void reportsACommentFromTheList() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.signUp();
        details = BookDetailsActivityV3Test.open("101", false, "示例评论：演播很好听。");
        BookDetailsActivityV3 activity = CommentFragmentTest.openComments(details);
        CommentFragmentTest.comment(activity, "示例评论：演播很好听。").findViewById(R.id.ll_comment).performLongClick();
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("确定举报这条评论吗？"));
        // Earlier screen starts are cleared so getNextStartedActivity below returns the activity
        // launched by the dialog's OK button.
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The condition never holds, so this only gives pending work up to 1000 ms to run before
        // the started intent is read.
        AppHost.settle(1000, () -> false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ReportActivity.TYPE_COMMENT, next.getStringExtra("type"));

        ReportActivity screen = openReport(next);
        ((EditText) screen.findViewById(R.id.reason_edit)).setText("广告");
        screen.findViewById(R.id.tv_ok).performClick();
        // A successful report is seen as the screen finishing itself within 10 s, followed by the
        // success toast.
        assertTrue(AppHost.settle(10000, screen::isFinishing));
        assertTrue(AppHost.toasts().contains("举报成功！"));
    }

    @Test
    public void aReportTheServerRefusesKeepsTheScreenOpen() {
        AppHost.signUp();
        // Comment id 999999 is sent without a reason, and the server refuses it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("id", "999999").putExtra("type", ReportActivity.TYPE_COMMENT);
        ReportActivity screen = openReport(intent);
        screen.findViewById(R.id.tv_ok).performClick();
        // The refusal is seen as a toast carrying the server's message.
        assertTrue(AppHost.settle(10000, () -> AppHost.toasts().toString().contains("评论不存在")));
        // On a refused report the screen must not finish, so the user can retry.
        assertFalse(screen.isFinishing());
    }
}
