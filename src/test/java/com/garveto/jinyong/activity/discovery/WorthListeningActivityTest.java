/*
 * Opens the worth-listening screen on a fixed screen size with native graphics, so layout bounds
 * are real, and waits for the coming grid to fill. The ended grid counts only while visible, and
 * the two grids together must hold three programs. The header must show today's string from its
 * sixth character on, with the weekday name. The first coming row is then checked for layout, its
 * play button and a tap on the row must each start PlayerActivity5 in live mode, and the header
 * link opens ForeShowActivity.
 */
package com.garveto.jinyong.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayerActivity5;
import com.garveto.jinyong.helper.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** B4: today's three programs, split at the server's time into ended and live-or-coming; the live one plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WorthListeningActivityTest {

    @Test
    public void todaysProgramsSplitAtNowAndTheLiveOnePlays() {
        Application app = RuntimeEnvironment.getApplication();
        WorthListeningActivity worth = Robolectric.buildActivity(WorthListeningActivity.class).setup().get();
        GridView coming = worth.findViewById(R.id.today_gridview);
        GridView ended = worth.findViewById(R.id.end_gridview);
        assertTrue(AppHost.settle(10000, () -> coming.getAdapter().getCount() > 0));
        // A hidden ended grid counts as zero, e.g. 3 coming plus 0 ended, or 2 coming plus 1 ended
        // once a program is over.
        int endedCount = ended.getVisibility() == View.VISIBLE ? ended.getAdapter().getCount() : 0;
        assertEquals(3, coming.getAdapter().getCount() + endedCount);
        String today = DateUtils.getTodayString();
        assertTrue(AppHost.texts(worth.getWindow().getDecorView()).contains("(" + today.substring(5) + " " + DateUtils.getWeekdayName(today) + ")"));

        View first = coming.getChildAt(0);
        assertTrue(first.findViewById(R.id.iv_book).getRight() <= ((View) first.findViewById(R.id.tv_bookname).getParent()).getLeft());
        // The schedule fills the day, so the first program not yet ended is on air.
        assertEquals(View.VISIBLE, coming.getChildAt(0).findViewById(R.id.play).getVisibility());
        // 播放 is drawn, and every row, its last line included, is whole in the grid.
        for (int i = 0; i < coming.getChildCount(); i++) {
            assertTrue(coming.getChildAt(i).getBottom() <= coming.getHeight());
        }
        View play = first.findViewById(R.id.play);
        assertTrue(play.getHeight() > 0);
        play.performClick();
        // The play click's intent is taken off the queue here, so the next check sees only the
        // intent from the row tap.
        assertEquals("live", shadowOf(app).getNextStartedActivity().getStringExtra("action"));
        coming.performItemClick(coming.getChildAt(0), 0, 0);
        // Unlike the play button's start, the row tap's start is waited for. Peeking leaves the
        // intent queued for the checks below.
        assertTrue(AppHost.settle(10000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity5.class.getName(), live.getComponent().getClassName());
        assertEquals("live", live.getStringExtra("action"));

        worth.findViewById(R.id.ll_worth_listen).performClick();
        assertEquals(ForeShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
