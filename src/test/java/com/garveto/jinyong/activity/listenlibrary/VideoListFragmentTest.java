/*
 * Checks the cartoons page, page 3 of the library, opened through
 * ListenBookListFragmentTest.openLibraryPage. videoList searches the view tree for the ListView
 * backed by a VideoAdapter. The test waits for at least two entries, scrolls to the second, then
 * taps it and expects VideoPlayActivity started with that cartoon's id. The main field lets the
 * after-hook destroy the activity even when an assertion fails.
 */
package com.garveto.jinyong.activity.listenlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.video.VideoPlayActivity;
import com.garveto.jinyong.adapter.VideoAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** F1: the cartoons page of the listen library lists the cartoons and opens one. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    private ActivityController<MainActivity> main;

    /** The list of the cartoons page. */
    private static ListView videoList(View root) {
        // The list is matched by adapter type, not by id, so any other ListView in the tree is
        // passed over.
        if (root instanceof ListView && ((ListView) root).getAdapter() instanceof VideoAdapter) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first over children in order; the first match wins, and null
            // means no such list exists under root.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = videoList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void listsTheCartoonsAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = ListenBookListFragmentTest.openLibraryPage(main, 3);
        ListView list = videoList(activity.getWindow().getDecorView());
        // getCount counts adapter items, not drawn rows, so it passes once data arrives even if
        // the second row is not drawn yet.
        AppHost.settle(10000, () -> list.getCount() >= 2);
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("射雕英雄传（动画）"));
        // Selecting position 1 scrolls the second entry into view, so its row is drawn and its
        // text can be found and clicked.
        list.setSelection(1);
        AppHost.settle(2000, () -> AppHost.texts(list).contains("笑傲江湖（动画）"));
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("笑傲江湖（动画）"));

        // Clears earlier intents so getNextStartedActivity returns the one this tap starts.
        shadowOf(app).clearNextStartedActivities();
        AppHost.clickText(list, "笑傲江湖（动画）");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("402", open.getStringExtra("videoId"));
    }
}
