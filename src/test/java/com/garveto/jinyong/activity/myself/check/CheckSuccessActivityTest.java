package com.garveto.jinyong.activity.myself.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Daily check-in from the My tab: the label turns to 已签到 and the success screen shows the streak and milestones. */
@RunWith(RobolectricTestRunner.class)
public class CheckSuccessActivityTest {

    private static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_myself).performClick();
        return main;
    }

    private static String checkLabel(MainActivity main) {
        return ((TextView) main.findViewById(R.id.my_check)).getText().toString();
    }

    @Test
    public void checkingInShowsTheStreakAndStaysCheckedIn() {
        AppHost.signUp("j2");
        MainActivity main = openMyTab();
        main.findViewById(R.id.my_check).performClick();
        AppHost.settle(10000, () -> "已签到".equals(checkLabel(main)));
        assertEquals("已签到", checkLabel(main));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckSuccessActivity.class.getName(), next.getComponent().getClassName());
        CheckSuccessActivity success = Robolectric.buildActivity(CheckSuccessActivity.class, next).setup().get();
        List<String> expected = Arrays.asList("已连续签到1天", "距下一个奖励还有6天", "+首次签到", "+连续签到一周", "30天");
        AppHost.settle(10000, () -> AppHost.texts(success.getWindow().getDecorView()).containsAll(expected));
        assertTrue(AppHost.texts(success.getWindow().getDecorView()).toString(),
                AppHost.texts(success.getWindow().getDecorView()).containsAll(expected));
        assertEquals(3, ((RecyclerView) success.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // its close button reads 关闭
        ImageView close = success.findViewById(R.id.iv_close);
        assertEquals(R.drawable.ic_close, shadowOf(close.getDrawable()).getCreatedFromResId());

        MainActivity again = openMyTab();
        AppHost.settle(10000, () -> "已签到".equals(checkLabel(again)));
        assertEquals("已签到", checkLabel(again));
    }
}
