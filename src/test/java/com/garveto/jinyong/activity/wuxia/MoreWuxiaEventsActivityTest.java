/*
 * Drives MoreWuxiaEventsActivity under Robolectric against whatever the app's network layer
 * returns. open() builds the activity and waits until the quiz event title appears in its recycler
 * view, and then each test reads the shown texts or clicks rows. One test checks the heading, both
 * event titles and exactly two entrant counts. The other clicks the first row's join button and
 * the second row's content area, then checks which activity each click started and the id extra it
 * carried.
 */
package com.garveto.jinyong.activity.wuxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.post.CallforArticleDetailActivity;
import com.garveto.jinyong.activity.wuxia.quiz.JinyongQuizDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G4: the full list of wuxia events, each opening its own kind of screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreWuxiaEventsActivityTest {

    private MoreWuxiaEventsActivity open() {
        MoreWuxiaEventsActivity activity = Robolectric.buildActivity(MoreWuxiaEventsActivity.class).setup().get();
        // The quiz title sits in the second row, so its appearance is used as the sign that the
        // list has loaded. The result of settle is ignored here, so a slow load shows up later as
        // a failed assertion.
        AppHost.settle(10000, () -> AppHost.texts(activity.findViewById(R.id.recycler_view)).contains("金庸知识问答（示例）"));
        return activity;
    }

    @Test
    public void listsTheEventsWithTheirEntrants() {
        MoreWuxiaEventsActivity activity = open();

        List<String> shown = AppHost.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("金迷活动", "我心中的江湖（征文，示例）", "金庸知识问答（示例）")));
        // Each event row shows its turnout as digits followed by 人参加. Matching the whole string
        // and counting exactly 2 ties one count to each event row.
        assertEquals(shown.toString(), 2, shown.stream().filter(t -> t.matches("\\d+人参加")).count());
    }

    @Test
    public void joiningAnEventOpensTheScreenOfItsKind() {
        MoreWuxiaEventsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // The first row is clicked through its join button and the second through its content
        // area, so both ways of opening an event are covered.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.join).performClick();
        // The next started activity is read right after each click, so each Intent is paired with
        // the click that caused it.
        Intent call = shadowOf(activity).getNextStartedActivity();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_content).performClick();
        Intent quiz = shadowOf(activity).getNextStartedActivity();

        // The two kinds of event lead to different detail activities, and each passes its own id,
        // 851 and 852, as the id extra.
        assertEquals(CallforArticleDetailActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("851", call.getStringExtra("id"));
        assertEquals(JinyongQuizDetailActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("852", quiz.getStringExtra("id"));
    }
}
