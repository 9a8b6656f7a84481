/*
 * Opens the library from MainActivity, switches to its comics tab at index 2, and waits up to 30
 * seconds for both comic titles and the description. Tapping one comic must start
 * ComicDetailActivity with that comic, which is checked through the id of the serialized
 * ComicEntity.
 */
package com.garveto.jinyong.activity.listenlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.comic.ComicDetailActivity;
import com.garveto.jinyong.entity.ComicEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comics tab of the library lists the server's comics; a tap opens that comic's details. */
@RunWith(RobolectricTestRunner.class)
public class ComicListFragmentTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    @Test
    public void listsComicsAndOpensTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_listenlibrary).performClick();
        // The library's tab layout exists only once the library page is shown, so the tab is
        // selected after this wait.
        AppHost.settle(5000, () -> main.findViewById(R.id.listen_lib_tab) != null);
        ((TabLayout) main.findViewById(R.id.listen_lib_tab)).getTabAt(2).select();

        View library = main.findViewById(R.id.main_layout);
        List<String> titles = Arrays.asList("射雕英雄传（漫画）", "天龙八部（漫画）");
        AppHost.settle(30000, () -> AppHost.texts(library).containsAll(titles));
        assertTrue(AppHost.texts(library).toString(), AppHost.texts(library).containsAll(titles));
        assertTrue(AppHost.texts(library).contains("漫画示例：三话，第一话免费。"));

        // The zero-wait call first takes any detail intent already queued, so the wait after the
        // tap sees only the one this tap starts.
        AppHost.startedActivity(0, ComicDetailActivity.class);
        AppHost.tapRow(AppHost.find(library, "天龙八部（漫画）"), false);
        Intent detail = AppHost.startedActivity(2000, ComicDetailActivity.class);
        assertNotNull(detail);
        // The tapped row is the second title, so 302 shows that the tapped comic was opened, not
        // the first one in the list.
        assertEquals("302", ((ComicEntity) detail.getSerializableExtra("comic")).id);
    }
}
