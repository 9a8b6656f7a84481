/*
 * Opens CallforArticleDetailActivity for event 851 and waits until its body text appears. It then
 * checks the heading texts and the turnout line. It also checks that the join button asks a guest
 * to sign in without starting anything, and starts AddPostActivity for a signed-up member.
 */
package com.garveto.jinyong.activity.wuxia.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** G5: the call-for-articles event: its text, its entrants, and joining it by writing a post. */
@RunWith(RobolectricTestRunner.class)
public class CallforArticleDetailActivityTest {

    private CallforArticleDetailActivity open() {
        // Both extras carry 851, yet the first test expects the event's own title on screen, so
        // the shown title comes from the loaded event.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallforArticleDetailActivity.class)
                .putExtra("id", "851").putExtra("title", "851");
        CallforArticleDetailActivity activity = Robolectric.buildActivity(CallforArticleDetailActivity.class, intent).setup().get();
        // Waiting for the event text ensures the event has loaded before any check.
        AppHost.settle(10000, () -> AppHost.texts(activity.getWindow().getDecorView()).contains("写下你心中的江湖。"));
        return activity;
    }

    @Test
    public void showsTheCallWithItsEntrantsAndText() {
        CallforArticleDetailActivity activity = open();

        List<String> shown = AppHost.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("我心中的江湖（征文，示例）", "详情", "写下你心中的江湖。")));
        String turnout = ((TextView) activity.findViewById(R.id.call_for_article_head_turnout)).getText().toString();
        // The turnout must be only digits followed by 人参加.
        assertTrue(turnout, turnout.matches("\\d+人参加"));
    }

    @Test
    public void joiningAsksForLoginThenOpensThePostEditor() {
        CallforArticleDetailActivity guest = open();
        guest.findViewById(R.id.call_for_article_head_join).performClick();
        // A guest gets a dialog containing 请先注册或登录, and no activity is started.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先注册或登录"));
        assertNull(shadowOf(guest).getNextStartedActivity());

        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        // A new activity is opened after signing up, so it reads the signed-in state from the
        // start.
        CallforArticleDetailActivity member = open();
        member.findViewById(R.id.call_for_article_head_join).performClick();
        assertEquals(AddPostActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
    }
}
