package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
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

/** The reader with the app's panels: settings (font size, background, page turning, typeface) and the fast index. */
@RunWith(RobolectricTestRunner.class)
public class FBReaderTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    @Test
    public void settingsChangeThePageAndFastIndexOpens() {
        FBReader reader = Robolectric.buildActivity(FBReader.class,
                EbookDetailV3ActivityTest.readTrial(EbookDetailV3ActivityTest.open("201"))).setup().get();
        View root = reader.getWindow().getDecorView();
        AppHost.settle(3000, () -> AppHost.find(root, "射雕英雄传（电子书）") != null);
        TextView title = (TextView) AppHost.find(root, "射雕英雄传（电子书）");
        float size = title.getTextSize();

        AppHost.find(root, "设置").performClick();
        AppHost.settle(1000, () -> reader.findViewById(R.id.setting_my_panel) != null);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.setting_my_panel).getVisibility());

        reader.findViewById(R.id.add_font_size).performClick();
        AppHost.settle(500, () -> title.getTextSize() > size);
        assertTrue(title.getTextSize() > size);

        reader.findViewById(R.id.bg_b8e986).performClick();
        View page = (View) title.getParent();
        AppHost.settle(1000, () -> ((ColorDrawable) page.getBackground()).getColor() == Color.rgb(184, 233, 134));
        assertEquals(Color.rgb(184, 233, 134), ((ColorDrawable) page.getBackground()).getColor());

        reader.findViewById(R.id.tv_page_cover).performClick();
        assertEquals(0xC1ED806E, ((TextView) reader.findViewById(R.id.tv_page_cover)).getCurrentTextColor());

        reader.findViewById(R.id.tv_choose_typeface).performClick();
        assertNotNull(AppHost.startedActivity(1000, TypeFaceActivity.class));

        reader.onBackPressed();
        AppHost.find(root, "目录").performClick();
        AppHost.settle(1000, () -> reader.findViewById(R.id.fast_index_panel) != null);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.fast_index_panel).getVisibility());
    }
}
