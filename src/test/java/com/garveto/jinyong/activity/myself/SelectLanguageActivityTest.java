package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Picking the other script and saving stores it, restarts Main, and Settings then names it. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageActivityTest {

    private static Intent pickAndSave(ActivityController<SettingActivity> settings, int language, String code, String label) {
        SettingActivity setting = settings.get();
        setting.findViewById(R.id.setting_language).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, open).setup().get();
        select.findViewById(language).performClick();
        select.findViewById(R.id.text_right).performClick();

        assertEquals(code, MyApplication.getLanguage());
        assertEquals(code, setting.getSharedPreferences("configuration.xml", 0).getString("languge", null));
        Intent main = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(select.isFinishing());

        settings.pause().resume();
        assertEquals(label, ((TextView) setting.findViewById(R.id.setting_language_content)).getText().toString());
        return main;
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
        pickAndSave(settings, R.id.language_simplified, "zhs", "简体中文");
        assertEquals(Locale.SIMPLIFIED_CHINESE, settings.get().getResources().getConfiguration().locale);
    }
}
