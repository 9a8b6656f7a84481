/*
 * Covers both ways the welcome pager is opened. With the welcome title extra on a first run, it
 * has three pages, consumes the back key, sets DANMU_SHOW to true, and shows the enter button only
 * on the last page. A tap on that button records that the first run is over and starts
 * MainActivity. Without the extra after the first run, the button has a different label and only
 * closes the pager.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.helper.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A2: the welcome pager after the privacy answer, and again from the About screen. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Each test starts from a fresh process state, so preferences written by one test do not
        // steer the other.
        AppHost.freshProcess();
    }

    @Test
    public void firstRunSwipesThreePagesAndEntersTheApp() {
        // As SplashTask opens it after the privacy answer.
        Intent intent = new Intent(app, FeaturesActivity.class).putExtra("title", R.string.label_welcome_btn);
        FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class, intent).setup().get();
        ViewPager pager = features.findViewById(R.id.features_pager);
        TextView enter = features.findViewById(R.id.features_callback);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        assertTrue(PreferenceHelper.getInstance(app).getBoolean("DANMU_SHOW", false));
        // onKeyDown returns true for back on the first run, so the key is consumed and the screen
        // must not be finishing.
        assertTrue(features.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(features.isFinishing());

        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        // The enter button stays hidden on pages 0 and 1 and appears only on the last of the three
        // pages.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals("开始体验", enter.getText().toString());

        enter.performClick();
        // isFirst is read with a default of true, so false here proves that the tap wrote it.
        assertFalse(app.getSharedPreferences("config", 0).getBoolean("isFirst", true));
        assertEquals(MainActivity.class.getName(), shadowOf(features).getNextStartedActivity().getComponent().getClassName());
        assertTrue(features.isFinishing());
    }

    @Test
    public void reopenedAfterTheFirstRunItOnlyCloses() {
        // Marks the first run as done with a synchronous write before the activity is built.
        app.getSharedPreferences("config", 0).edit().putBoolean("isFirst", false).commit();
        FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class).setup().get();
        TextView enter = features.findViewById(R.id.features_callback);
        assertEquals("立即体验", enter.getText().toString());

        ((ViewPager) features.findViewById(R.id.features_pager)).setCurrentItem(2);
        enter.performClick();
        // After the first run no activity is started; the tap only finishes the pager.
        assertNull(shadowOf(features).getNextStartedActivity());
        assertTrue(features.isFinishing());
    }
}
