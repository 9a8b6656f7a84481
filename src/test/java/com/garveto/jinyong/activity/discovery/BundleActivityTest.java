/*
 * Opens the bundle screen for bundle 161 with its title and waits until the bundle title and both
 * book titles appear in the window. It then checks that the second row's cover sits to the left of
 * its text block, taps that row, and reads the intent it started. The tap must come before the
 * read, because getNextStartedActivity takes the intent off the queue.
 */
package com.garveto.jinyong.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B3: a bundle lists its books from the server; a book opens its details. */
@RunWith(RobolectricTestRunner.class)
public class BundleActivityTest {

    @Test
    public void aBundleListsItsBooksAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BundleActivity.class).putExtra("bundleId", "161").putExtra("title", "射雕系列");
        BundleActivity bundle = Robolectric.buildActivity(BundleActivity.class, intent).setup().get();
        ListView books = bundle.findViewById(R.id.ptrelv_my_editors_picks);
        List<String> shown = Arrays.asList("射雕系列", "射雕英雄传", "神雕侠侣");
        // both books on one screen, each cover beside its texts
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(books.getRootView()).containsAll(shown)));
        // Child 1 is the row the tap below uses, and the assertions expect that row to be 神雕侠侣
        // with book id 102.
        View row = books.getChildAt(1);
        assertTrue(row.findViewById(R.id.book_cover_image).getRight() <= ((View) row.findViewById(R.id.book_title).getParent()).getLeft());

        // Both the position and the id are 1, so the started intent must carry that row's book id
        // and its title.
        books.performItemClick(books.getChildAt(1), 1, 1);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailsActivityV3.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("bookId"));
        assertEquals("神雕侠侣", details.getStringExtra("title"));
    }
}
