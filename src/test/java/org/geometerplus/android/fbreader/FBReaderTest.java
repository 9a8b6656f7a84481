/*
 * Drives FBReader with the app's panels in one long test: opening the trial of ebook 201, raising
 * the font size, changing the background, switching page-turn modes, choosing the serif typeface
 * in TypeFaceActivity, and opening the fast index. Each step clicks a view and waits through
 * AppHost.settle for the visible change. The test then asserts that change, so the order of the
 * steps matters: later checks reuse the title view and page found at the start.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.ebook.EbookDetailV3ActivityTest;

import org.geometerplus.android.fbreader.preferences.TypeFaceActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reader with the app's panels: settings (font size, background, page turning, the typeface picked from its list) and the fast index. */
@RunWith(RobolectricTestRunner.class)
public class FBReaderTest {

    @Before
    public void freshStart() {
        // Runs before every test, so state left in the process by earlier tests does not leak into
        // the reader.
        AppHost.freshProcess();
    }

    @Test
    public void settingsChangeThePageAndFastIndexOpens() {
        // The intent is the one the ebook detail page builds for reading the trial of ebook "201".
        ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class,
                EbookDetailV3ActivityTest.readTrial(EbookDetailV3ActivityTest.open("201"))).setup();
        FBReader reader = controller.get();
        View root = reader.getWindow().getDecorView();
        AppHost.settle(3000, () -> AppHost.find(root, "射雕英雄传（电子书）") != null);
        TextView title = (TextView) AppHost.find(root, "射雕英雄传（电子书）");
        // The starting text size is kept so the font-size step can be judged relative to it.
        float size = title.getTextSize();

        AppHost.find(root, "设置").performClick();
        // The settings panel may not exist until the click, so the test waits for it to be found
        // before checking it is visible.
        AppHost.settle(1000, () -> reader.findViewById(R.id.setting_my_panel) != null);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.setting_my_panel).getVisibility());

        reader.findViewById(R.id.add_font_size).performClick();
        AppHost.settle(500, () -> title.getTextSize() > size);
        assertTrue(title.getTextSize() > size);

        reader.findViewById(R.id.bg_b8e986).performClick();
        // The title's parent is the page view whose background the colour buttons change.
        View page = (View) title.getParent();
        // rgb(184, 233, 134) is 0xB8E986, the colour named in the button id bg_b8e986.
        AppHost.settle(1000, () -> ((ColorDrawable) page.getBackground()).getColor() == Color.rgb(184, 233, 134));
        assertEquals(Color.rgb(184, 233, 134), ((ColorDrawable) page.getBackground()).getColor());

        reader.findViewById(R.id.tv_page_cover).performClick();
        // Selecting page cover must give that option the text colour 0xC1ED806E.
        assertEquals(0xC1ED806E, ((TextView) reader.findViewById(R.id.tv_page_cover)).getCurrentTextColor());
        reader.findViewById(R.id.tv_fade_in_fade_out).performClick();
        assertEquals(0xC1ED806E, ((TextView) reader.findViewById(R.id.tv_page_none)).getCurrentTextColor());

        reader.findViewById(R.id.tv_choose_typeface).performClick();
        // Robolectric does not launch the activities an app starts, so the test takes the intent
        // and builds TypeFaceActivity from it by hand.
        Intent typeface = AppHost.startedActivity(1000, TypeFaceActivity.class);
        assertNotNull(typeface);
        TypeFaceActivity fonts = Robolectric.buildActivity(TypeFaceActivity.class, typeface).setup().get();
        AppHost.clickText(fonts.getWindow().getDecorView(), "serif");
        // Picking serif must finish the typeface list right away.
        assertTrue(fonts.isFinishing());
        // The reader only goes through onPause and onResume here, and after that the title must
        // use the serif typeface.
        controller.pause().resume();
        assertEquals(Typeface.create("serif", Typeface.NORMAL), title.getTypeface());

        // Back is pressed before the 目录 tap, which must then make fast_index_panel visible.
        reader.onBackPressed();
        AppHost.find(root, "目录").performClick();
        AppHost.settle(1000, () -> reader.findViewById(R.id.fast_index_panel) != null);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.fast_index_panel).getVisibility());
    }
}
