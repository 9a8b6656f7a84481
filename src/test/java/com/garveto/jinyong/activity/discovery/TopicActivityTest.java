/*
 * Opens TopicActivity with a topic id and title, waits until every expected text appears in the
 * list, then taps rows and checks which screen each one starts and with which id. Topic 701 holds
 * books and a bundle and topic 702 an ebook, so the taps reach three different detail screens.
 * rowTexts gathers texts across the whole list because only some rows are laid out at a time.
 */
package com.garveto.jinyong.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;
import com.garveto.jinyong.activity.ebook.EbookDetailV3Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B2: a topic page lists the topic's products from the server and opens each one's screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The texts of all rows, scrolling the list through (rows with large covers leave few on screen). */
    private static List<String> rowTexts(ListView list) {
        // Starts with the whole window's texts so the screen title counts as well. Duplicates are
        // kept, which does no harm because callers only use containsAll.
        List<String> out = new ArrayList<>(AppHost.texts(list.getRootView()));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            // Idling the main looper lets the list lay out the selected row before its texts are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            out.addAll(AppHost.texts(list));
        }
        return out;
    }

    private ListView open(String id, String title, String... shown) {
        Intent intent = new Intent(app, TopicActivity.class).putExtra("id", id).putExtra("title", title);
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        ListView list = topic.findViewById(R.id.ptrelv_my_editors_picks);
        // The texts are collected anew on each poll, so rows that load late are still seen.
        assertTrue(AppHost.settle(10000, () -> rowTexts(list).containsAll(Arrays.asList(shown))));
        return list;
    }

    private Intent tap(ListView list, int position) {
        // Position and id are both the row index. The returned intent is taken off the queue, so
        // each tap's intent is checked only once.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTopicListsItsProductsAndOpensThem() {
        ListView jianghu = open("701", "江湖必听", "江湖必听", "射雕英雄传", "从射雕开始", "雪山飞狐", "粤语评书", "射雕系列", "射雕系列合集");
        Intent book = tap(jianghu, 1);
        assertEquals(BookDetailsActivityV3.class.getName(), book.getComponent().getClassName());
        assertEquals("103", book.getStringExtra("bookId"));
        Intent bundle = tap(jianghu, 2);
        assertEquals(BundleActivity.class.getName(), bundle.getComponent().getClassName());
        assertEquals("161", bundle.getStringExtra("bundleId"));

        ListView mixed = open("702", "读看听", "读看听", "射雕英雄传（电子书）", "电子书");
        Intent ebook = tap(mixed, 0);
        assertEquals(EbookDetailV3Activity.class.getName(), ebook.getComponent().getClassName());
        assertEquals("201", ebook.getStringExtra("id"));
    }
}
