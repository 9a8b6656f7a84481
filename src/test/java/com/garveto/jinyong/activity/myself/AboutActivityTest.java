package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOpensTheWelcomePager() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> shown = AppHost.texts(about.getWindow().getDecorView());
        // The year is read from the clock at run time, so the expected line follows the current
        // year.
        String copyright = "Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " 金庸听书 版权所有";
        // The failure message lists every collected text, so a missing one is easy to spot.
        assertTrue(shown.toString(), shown.containsAll(List.of("关于我们", "v3.4.6", "《服务协议》", "《隐私政策》", copyright)));

        about.findViewById(R.id.about_features).performClick();
        assertEquals(FeaturesActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
