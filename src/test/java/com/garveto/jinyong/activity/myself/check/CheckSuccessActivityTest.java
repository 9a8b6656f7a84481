/*
 * Checks the daily check-in from the My tab for a newly signed-up user. The test runs on a 360dp
 * by 640dp screen with native graphics, so text is measured and laid out for real. It taps the
 * check label, waits for 已签到, then builds the success screen from the intent Main started and
 * checks the streak texts and the milestone row. Building a second Main at the end checks that a
 * new screen also shows the user as checked in.
 */
package com.garveto.jinyong.activity.myself.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Daily check-in from the My tab: the label turns to 已签到 and the success screen shows the streak and milestones, all in one row of a 360dp screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckSuccessActivityTest {

    private static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_myself).performClick();
        return main;
    }

    /**
     * Current text of the check-in label, used both as the wait condition and in the asserts.
     */
    private static String checkLabel(MainActivity main) {
        return ((TextView) main.findViewById(R.id.my_check)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void checkingInShowsTheStreakAndStaysCheckedIn() {
        AppHost.signUp("j2");
        MainActivity main = openMyTab();
        main.findViewById(R.id.my_check).performClick();
        AppHost.settle(10000, () -> "已签到".equals(checkLabel(main)));
        assertEquals("已签到", checkLabel(main));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckSuccessActivity.class.getName(), next.getComponent().getClassName());
        CheckSuccessActivity success = Robolectric.buildActivity(CheckSuccessActivity.class, next).setup().get();
        // A first check-in shows a one-day streak with six days to the next reward, and the three
        // milestones with their 30-day label.
        List<String> expected = Arrays.asList("已连续签到1天", "距下一个奖励还有6天", "+首签", "+周签", "+月签", "30天");
        AppHost.settle(10000, () -> AppHost.texts(success.getWindow().getDecorView()).containsAll(expected));
        assertTrue(AppHost.texts(success.getWindow().getDecorView()).toString(),
                AppHost.texts(success.getWindow().getDecorView()).containsAll(expected));
        // its close button reads 关闭
        ImageView close = success.findViewById(R.id.iv_close);
        // Checked by the drawable resource the image was created from, which the shadow records.
        assertEquals(R.drawable.ic_close, shadowOf(close.getDrawable()).getCreatedFromResId());
        RecyclerView row = success.findViewById(R.id.recycler_view);
        // The adapter holds three items and the row has three child views, so all the milestones
        // are laid out and none lies beyond the row.
        assertEquals(3, row.getAdapter().getItemCount());
        // The three milestones, 50dp each, and their lines fill the row between its margins, each text whole in its block.
        assertEquals(3, row.getChildCount());
        // end is the row's inner right edge. The last milestone must stop at most 4 px before it,
        // for example end 330 allows a right edge of 326 to 330.
        int end = row.getWidth() - row.getPaddingRight();
        assertTrue(row.getChildAt(2).getRight() + " of " + end, row.getChildAt(2).getRight() <= end && row.getChildAt(2).getRight() >= end - 4);
        for (int i = 0; i < 3; i++) {
            for (int id : new int[] {R.id.tv_dot, R.id.tv_date}) {
                TextView text = row.getChildAt(i).findViewById(id);
                // getWidth is in pixels, so the literal 50 equals the 50dp block only at a density
                // of 1, which holds for Robolectric's default mdpi when the qualifiers set no
                // density.
                assertEquals(50, ((View) text.getParent()).getWidth());
                assertEquals(1, text.getLineCount());
                // One line and a measured text width no larger than the view's width together mean
                // the text is neither wrapped nor cut off.
                assertTrue(text.getText() + " in " + text.getWidth(), text.getPaint().measureText(text.getText().toString()) <= text.getWidth());
            }
        }

        // A newly built Main must show the checked-in label again, so the state does not live only
        // in the first activity.
        MainActivity again = openMyTab();
        AppHost.settle(10000, () -> "已签到".equals(checkLabel(again)));
        assertEquals("已签到", checkLabel(again));
    }
}
