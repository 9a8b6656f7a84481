/*
 * Opens the library's reading tab at index 1, taps the ebook collection row, and waits for its two
 * books to appear under the same library view. Clicking the second book's row must start
 * EbookDetailV3Activity with that book's id. Each test starts from a fresh AppHost process.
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
import com.garveto.jinyong.activity.ebook.EbookDetailV3Activity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 读书 tab of the library: the ebook collection opens into its books; a book opens its details. */
@RunWith(RobolectricTestRunner.class)
public class ListenEBookListFragmentTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    @Test
    public void listsEbooksAndOpensTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_listenlibrary).performClick();
        // The library's tab layout exists only once the library page is shown, so the tab is
        // selected after this wait.
        AppHost.settle(5000, () -> main.findViewById(R.id.listen_lib_tab) != null);
        ((TabLayout) main.findViewById(R.id.listen_lib_tab)).getTabAt(1).select();

        View library = main.findViewById(R.id.main_layout);
        AppHost.settle(30000, () -> AppHost.find(library, "金庸电子书") != null);
        // The collection opens inside the library view, so its books are searched for under the
        // same root.
        AppHost.tapRow(AppHost.find(library, "金庸电子书"), false);
        AppHost.settle(3000, () -> AppHost.texts(library).containsAll(Arrays.asList("射雕英雄传（电子书）", "鸳鸯刀（电子书）")));
        assertTrue(AppHost.texts(library).toString(),
                AppHost.texts(library).containsAll(Arrays.asList("射雕英雄传（电子书）", "鸳鸯刀（电子书）")));

        // The zero-wait call first takes any detail intent already queued, so the wait after the
        // click sees only the one this click starts.
        AppHost.startedActivity(0, EbookDetailV3Activity.class);
        ((View) AppHost.find(library, "鸳鸯刀（电子书）").getParent()).performClick();
        Intent detail = AppHost.startedActivity(2000, EbookDetailV3Activity.class);
        assertNotNull(detail);
        assertEquals("202", detail.getStringExtra("id"));
    }
}
