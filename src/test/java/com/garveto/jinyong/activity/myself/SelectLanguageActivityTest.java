/*
 * Drives the language choice end to end under Robolectric, starting from the Settings entry.
 * pickAndSave opens the picker from Settings, taps a script and saves. It then checks the stored
 * code, the Main restart intent and the label Settings shows after resuming. assertLayoutsRead
 * builds the restarted Main, a new Settings and a book's details, and looks for the given layout
 * texts among all of them. The one test switches to traditional and then back to simplified on the
 * same Settings controller, so the second pick also shows that the first one does not stick.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3Test;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Picking the other script and saving stores it, restarts Main, and Settings then names it. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageActivityTest {

    /**
     * language is the view id of the option to tap, code the value expected to be stored, and
     * label the text Settings should then show. The returned intent is the one the picker started,
     * so callers can build the restarted Main from exactly what the app asked for.
     */
    private static Intent pickAndSave(ActivityController<SettingActivity> settings, int language, String code, String label) {
        SettingActivity setting = settings.get();
        setting.findViewById(R.id.setting_language).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, open).setup().get();
        select.findViewById(language).performClick();
        select.findViewById(R.id.text_right).performClick();

        assertEquals(code, MyApplication.getLanguage());
        // The preference file and key are read exactly as written here, so they must match the
        // name and key the app saves under or this reads null.
        assertEquals(code, setting.getSharedPreferences("configuration.xml", 0).getString("languge", null));
        Intent main = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with the flag passes whatever other flags the intent carries, and fails only if
        // CLEAR_TOP is missing.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(select.isFinishing());

        // The label is read after a pause and resume of the same Settings instance, the path a
        // user takes on coming back from the picker, rather than from a newly built screen.
        settings.pause().resume();
        assertEquals(label, ((TextView) setting.findViewById(R.id.setting_language_content)).getText().toString());
        return main;
    }

    /** The restarted Main's 我的 tab, Settings and a book's details show their layouts' own texts in the chosen script. */
    private static void assertLayoutsRead(Intent main, String... expected) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        home.findViewById(R.id.radio_myself).performClick();
        // Waits up to 5000 ms for the tab's play_history view to exist and be shown before any
        // texts are collected.
        AppHost.settle(5000, () -> home.findViewById(R.id.play_history) != null && home.findViewById(R.id.play_history).isShown());
        List<String> shown = AppHost.texts(home.getWindow().getDecorView());
        // Texts from all three screens go into one list, so each expected text may come from any
        // of them, and containsAll ignores order and extra texts.
        shown.addAll(AppHost.texts(Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView()));
        shown.addAll(AppHost.texts(BookDetailsActivityV3Test.open("101", false, "射雕英雄传").get().getWindow().getDecorView()));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(expected)));
    }

    @Test
    public void chosenScriptIsStoredAndShown() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        Intent main = pickAndSave(settings, R.id.language_traditional, "zht", "繁體中文");
        assertEquals(Locale.TRADITIONAL_CHINESE, settings.get().getResources().getConfiguration().locale);
        // The restarted Main names its tabs in the traditional script.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("發現", ((TextView) home.findViewById(R.id.radio_discovery)).getText().toString());
        assertEquals("武俠", ((TextView) home.findViewById(R.id.radio_download)).getText().toString());
        assertLayoutsRead(main, "會員中心", "播放歷史", "我的書籤", "意見反饋", "檢查更新", "版權聲明", "個人信息收集清單", "寫評論…");
        // Reuses the same Settings controller, so its label and the locale are checked again after
        // the second switch.
        main = pickAndSave(settings, R.id.language_simplified, "zhs", "简体中文");
        assertLayoutsRead(main, "会员中心", "播放历史", "我的书签", "意见反馈", "检查更新", "版权声明", "个人信息收集清单", "写评论…");
        assertEquals(Locale.SIMPLIFIED_CHINESE, settings.get().getResources().getConfiguration().locale);
    }
}
