/*
 * Drives the discovery feed inside MainActivity on a fixed 360x640 dp screen with native graphics,
 * so measured heights and bottoms are real values. started drains every queued activity intent
 * until one of the wanted class turns up, so unrelated screens may start in between. row scrolls
 * the feed until a view holder exists for the position before it reads the row. The single test
 * visits the feed rows in turn, taps through to events, a topic, today's schedule and search, then
 * pulls to refresh and expects a change notice while the row count stays at five.
 */
package com.garveto.jinyong.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.discovery.search.SearchActivity;
import com.garveto.jinyong.activity.play.PlayerActivity5;
import com.garveto.jinyong.activity.underworld.UnderwordDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** B1 beyond MainActivityTest: the events and topic rows, where the rows lead, and a refresh that replaces the rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DiscoveryV3FragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the screen of the given type to be started (the day's pop-up may open meanwhile). */
    private Intent started(Class<?> screen) {
        AtomicReference<Intent> found = new AtomicReference<>();
        AppHost.settle(10000, () -> {
            // Each call to getNextStartedActivity removes the intent it returns, so every poll
            // empties the queue. A match found in an earlier poll stays in found even when later
            // polls find nothing.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found.set(next);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    private View row(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        AppHost.settle(10000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFeedShowsTopicRowsThatLeadToTheirScreens() throws Exception {
        AppHost.freshProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // banner, events, today's program, two topics of the group 编辑推荐
        assertTrue(AppHost.settle(10000, () -> list.getAdapter().getItemCount() == 5));

        GridView events = row(list, 1).findViewById(R.id.event_gridview);
        assertTrue(AppHost.texts(row(list, 1)).containsAll(Arrays.asList("活动", "金庸听书会（示例活动）", "武侠配音大赛（示例活动）")));
        // Tapping the second event (position 1, id 0) must start the event details screen with
        // event id 802.
        events.performItemClick(events.getChildAt(1), 1, 0);
        assertEquals("802", started(UnderwordDetailsActivity.class).getStringExtra("eventId"));

        // Row 3 is the first topic row; its editor-picks block opens TopicActivity for topic 701
        // with that topic's title.
        View jianghu = row(list, 3);
        assertTrue(AppHost.texts(jianghu).containsAll(Arrays.asList("编辑推荐", "江湖必听", "射雕英雄传", "从射雕开始", "射雕系列合集")));
        jianghu.findViewById(R.id.ll_editor_picks).performClick();
        Intent topic = started(TopicActivity.class);
        assertEquals("701", topic.getStringExtra("id"));
        assertEquals("江湖必听", topic.getStringExtra("title"));
        assertTrue(AppHost.texts(row(list, 4)).containsAll(Arrays.asList("读看听", "射雕英雄传（电子书）", "射雕英雄传（漫画）", "射雕英雄传（动画）")));

        // The schedule runs all day, so the program shown first is on air now.
        GridView today = row(list, 2).findViewById(R.id.today_gridview);
        // The schedule grid's adapter fills apart from the feed row, so the tap waits until it
        // holds at least one program.
        AppHost.settle(10000, () -> today.getAdapter().getCount() > 0);
        today.performItemClick(today.getChildAt(0), 0, 0);
        assertEquals("live", started(PlayerActivity5.class).getStringExtra("action"));
        // 播放 is drawn on the program on air, and every row, its last line included, is whole.
        for (int i = 0; i < today.getChildCount(); i++) {
            assertTrue(today.getChildAt(i).getBottom() <= today.getHeight());
        }
        View play = today.getChildAt(0).findViewById(R.id.play);
        // A positive height shows the play button took space in the layout before it is clicked.
        assertTrue(play.getHeight() > 0);
        play.performClick();
        assertEquals("live", started(PlayerActivity5.class).getStringExtra("action"));
        row(list, 2).findViewById(R.id.ll_worth_listen).performClick();
        started(WorthListeningActivity.class);
        main.findViewById(R.id.ll_search).performClick();
        started(SearchActivity.class);

        // The observer is registered before the refresh so it can catch the reload's notice. Only
        // onChanged, the notifyDataSetChanged callback, sets the flag.
        AtomicBoolean reloaded = new AtomicBoolean();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        ((SmartRefreshLayout) main.findViewById(R.id.pull_to_refresh)).autoRefresh();
        assertTrue(AppHost.settle(10000, reloaded::get));
        // Five rows again after the reload shows the refresh replaced the rows instead of
        // appending to them.
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
