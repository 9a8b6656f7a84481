/*
 * Opens the forecast screen and waits until its list holds exactly three programs whose start
 * strings all begin with tomorrow's date, with the first program's texts shown. It then taps the
 * day-after button and waits for three programs of that day. showsProgramsOf rejects any other
 * count, so a partly loaded or mixed list keeps the wait going.
 */
package com.garveto.jinyong.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.to.ProgramsTo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B5: the forecast opens on tomorrow's programs and switches to the day after's. */
@RunWith(RobolectricTestRunner.class)
public class ForeShowActivityTest {

    private static boolean showsProgramsOf(ListView list, String day) {
        if (list.getAdapter().getCount() != 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (!((ProgramsTo) list.getAdapter().getItem(i)).getStart().startsWith(day)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void tomorrowOnOpenThenTheDayAfter() {
        // Read once, so both expected dates are computed from the same instant.
        long now = DateUtils.currentTimeMillis();
        ForeShowActivity foreshow = Robolectric.buildActivity(ForeShowActivity.class).setup().get();
        ListView list = foreshow.findViewById(R.id.ptrfl_foreshow);
        List<String> firstRow = Arrays.asList("射雕英雄传", "00:00:00-- 08:00:00", "预告");
        assertTrue(AppHost.settle(10000, () -> showsProgramsOf(list, DateUtils.formatTomorrow(now)) && AppHost.texts(list).containsAll(firstRow)));

        // The screen asks for tomorrow twice on opening; both answers come in before the next tap.
        AppHost.settle(1000, () -> false);
        // The fixed wait just before this line, whose condition is never true, lets both answers
        // for tomorrow arrive first. Because of that, the list checked after the tap cannot be one
        // of those answers.
        foreshow.findViewById(R.id.rb_houtian).performClick();
        assertTrue(AppHost.settle(10000, () -> showsProgramsOf(list, DateUtils.formatPlusTwoDays(now))));
    }
}
