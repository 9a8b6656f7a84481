/*
 * Tests the audiobook store on the first page of the listen-library tab: its grouped list of
 * bundles, moving the selection deeper, opening a book's details, and the language and form label
 * tabs that filter bundles. openLibraryPage is public and static and is reused by the cartoon and
 * music tests with other page indexes. booksShown expands the first group before reading texts,
 * since a collapsed group's children are not rendered. pick selects a label tab by its text. The
 * main field lets the after-hook destroy the activity for either test.
 */
package com.garveto.jinyong.activity.listenlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** C1: the audiobook store of the listen-library tab, its label filter, and the way to a book. */
@RunWith(RobolectricTestRunner.class)
public class ListenBookListFragmentTest {

    private ActivityController<MainActivity> main;

    /** Opens the listen-library tab of the home screen and the given page of it. */
    public static MainActivity openLibraryPage(ActivityController<MainActivity> main, int page) {
        MainActivity activity = main.get();
        activity.findViewById(R.id.radio_listenlibrary).performClick();
        // The condition never holds, so each wait ends at its time limit, letting the page switch
        // finish before its tab layout is looked up.
        AppHost.settle(1000, () -> false);
        ((TabLayout) activity.findViewById(R.id.listen_lib_tab)).getTabAt(page).select();
        AppHost.settle(1000, () -> false);
        return activity;
    }

    private List<String> booksShown(ExpandableListView list) {
        // Only group 0 is expanded, so the texts cover that bundle's books plus the group headers.
        list.expandGroup(0);
        AppHost.settle(1500, () -> false);
        return AppHost.texts(list);
    }

    private void pick(TabLayout tabs, String label) {
        // String.valueOf turns a null tab text into "null", which matches no label instead of
        // throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (label.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                return;
            }
        }
        // A missing label fails the test instead of leaving the filter unchanged.
        throw new AssertionError("no tab " + label);
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void storeListsTheBooksAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = openLibraryPage(main, 0);
        ExpandableListView list = activity.findViewById(R.id.exlistview_booklist);
        AppHost.settle(10000, () -> AppHost.texts(list).contains("金庸武侠有声书"));
        List<String> shown = booksShown(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("金庸武侠有声书", "射雕英雄传", "神雕侠侣", "播音：听书演播组")));
        // With shouldExpandGroup true, group 0 is expanded if needed and the selection moves to
        // its second child, bringing later rows into view.
        list.setSelectedChild(0, 1, true);
        AppHost.settle(10000, () -> AppHost.texts(list).contains("雪山飞狐"));
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(Arrays.asList("雪山飞狐", "播音：粤语演播组")));

        shadowOf(app).clearNextStartedActivities();
        AppHost.clickText(list, "雪山飞狐");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailsActivityV3.class.getName(), open.getComponent().getClassName());
        // The id 103 ties the tapped title to the book that was opened.
        assertEquals("103", open.getStringExtra("bookId"));
    }

    @Test
    public void labelTabsFilterTheBundles() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = openLibraryPage(main, 0);
        ExpandableListView list = activity.findViewById(R.id.exlistview_booklist);
        AppHost.settle(10000, () -> AppHost.texts(list).contains("金庸武侠有声书"));
        TabLayout languages = activity.findViewById(R.id.tab_labels_language);
        TabLayout forms = activity.findViewById(R.id.tab_labels_form);

        // Filters combine: Cantonese plus the novel form leaves no bundles, and setting the
        // language back to all keeps the form filter, leaving only the novels.
        pick(languages, "粤语");
        List<String> cantonese = booksShown(list);
        assertTrue(cantonese.toString(), cantonese.contains("雪山飞狐"));
        assertFalse(cantonese.toString(), cantonese.contains("射雕英雄传"));

        pick(forms, "有声小说");
        // Checked through the adapter's group count, since zero groups leaves no texts to compare.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        pick(languages, "全部");
        List<String> novels = booksShown(list);
        assertTrue(novels.toString(), novels.containsAll(Arrays.asList("射雕英雄传", "神雕侠侣")));
        assertFalse(novels.toString(), novels.contains("雪山飞狐"));
    }
}
