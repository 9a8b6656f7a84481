/*
 * Builds MainActivity once and clicks its four tabs in turn. After each click, main_layout must
 * show texts the server holds for discovery, the library, the download tab and the user's page.
 */
package com.garveto.jinyong.activity;

import static org.junit.Assert.assertTrue;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind the signature check: MainActivity's four tabs show what the stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * Clicks the tab, waits up to ten seconds for every expected text, then returns the texts
     * either way. settle's result is ignored, so the caller's assertion is what fails, printing
     * the full list.
     */
    private List<String> showTab(int tab, String... expected) {
        activity.findViewById(tab).performClick();
        AppHost.settle(10000, () -> AppHost.texts(activity.findViewById(R.id.main_layout)).containsAll(Arrays.asList(expected)));
        return AppHost.texts(activity.findViewById(R.id.main_layout));
    }

    @Test
    public void tabsShowWhatTheServerHolds() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The events row comes first, under the banners.
        List<String> discovery = showTab(R.id.radio_discovery, "活动", "金庸听书会（示例活动）", "武侠配音大赛（示例活动）");
        assertTrue(discovery.toString(), discovery.containsAll(Arrays.asList("活动", "金庸听书会（示例活动）", "武侠配音大赛（示例活动）")));

        List<String> library = showTab(R.id.radio_listenlibrary, "听书", "读书", "漫画", "动画", "音乐", "金庸武侠有声书");
        assertTrue(library.toString(), library.containsAll(Arrays.asList("听书", "读书", "漫画", "动画", "音乐", "金庸武侠有声书")));

        List<String> wuxia = showTab(R.id.radio_download, "金迷活动", "我心中的江湖（征文，示例）");
        assertTrue(wuxia.toString(), wuxia.contains("我心中的江湖（征文，示例）"));

        // Only 登录/注册 is waited for. 播放历史 is then checked on the same snapshot.
        List<String> my = showTab(R.id.radio_myself, "登录/注册");
        assertTrue(my.toString(), my.containsAll(Arrays.asList("登录/注册", "播放历史")));
    }
}
