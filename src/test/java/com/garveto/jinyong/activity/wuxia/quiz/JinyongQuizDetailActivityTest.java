/*
 * Checks the quiz event page with Robolectric: opened for event "852", it shows the title and rule
 * texts, its text_right view starts QuizRanksActivity, and its quiz button starts nothing until an
 * account exists. Both tests get their activity from open(), which builds and resumes it and hands
 * AppHost.settle the quiz button's visibility as the condition.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** G6 entry: the quiz event's page, which leads to today's quiz (for members) and to the ranking. */
@RunWith(RobolectricTestRunner.class)
public class JinyongQuizDetailActivityTest {

    private JinyongQuizDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JinyongQuizDetailActivity.class).putExtra("id", "852");
        // setup() drives the activity through create, start and resume, so its views exist and any
        // loading it starts in those callbacks has begun.
        JinyongQuizDetailActivity activity = Robolectric.buildActivity(JinyongQuizDetailActivity.class, intent).setup().get();
        // open() ignores what settle returns, so a page whose button never turns visible shows up
        // as a failed assertion in the calling test, not here.
        AppHost.settle(10000, () -> activity.findViewById(R.id.btn_go_quiz).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void showsTheRulesAndLinksToTheRanking() {
        JinyongQuizDetailActivity activity = open();

        assertEquals("金庸知识问答（示例）", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("每天只能作答一次。", ((TextView) activity.findViewById(R.id.tv_rule)).getText().toString());
        // The ranking is reached by clicking text_right, and the check is on the class of the next
        // activity the page tried to start.
        activity.findViewById(R.id.text_right).performClick();
        assertEquals(QuizRanksActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQuizOpensOnlyAfterLogin() {
        JinyongQuizDetailActivity activity = open();
        // No account exists yet at this click, so the page only shows a dialog whose texts include
        // 请先注册或登录, and getNextStartedActivity stays null.
        activity.findViewById(R.id.btn_go_quiz).performClick();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先注册或登录"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Signing up while the same page is still open shows that login is checked on each click,
        // not once when the activity is created; the next click starts JinyongQuizActivity.
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        activity.findViewById(R.id.btn_go_quiz).performClick();
        assertEquals(JinyongQuizActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
