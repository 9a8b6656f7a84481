/*
 * Adds a bookmark through BookRepository and then follows it through the screens. The mark is for
 * section 1002 at 42, and My bookmarks must list it under its book with a count of one. Tapping
 * the book must open the section list for book 101. Tapping the section must start the player with
 * that section id and an offset of 42000.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A bookmark added in the player is listed under My bookmarks by book; opening it lists the section, which plays from the mark. */
@RunWith(RobolectricTestRunner.class)
public class MyBookmarkActivityTest {

    @Test
    public void bookmarkOpensAtItsPlace() {
        AppHost.signUp("j6");
        // The await makes the mark exist on the server before the bookmarks screen loads.
        AppHost.<AddMarkSuccessEntity>await(cb -> new BookRepository(ApiClient.getInstance(), new CompositeDisposable())
                .addBookmark(new SimpleBookmarkRawEntity("1002", 42), cb));

        MyBookmarkActivity bookmarks = Robolectric.buildActivity(MyBookmarkActivity.class).setup().get();
        ListView books = bookmarks.findViewById(R.id.listview);
        AppHost.settle(10000, () -> books.getChildCount() > 0);
        assertTrue(AppHost.texts(books).toString(), AppHost.texts(books).containsAll(java.util.List.of("射雕英雄传", "1个书签")));

        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        // A mark on section 1002 is grouped under book 101, the book whose title the row showed.
        assertEquals("101", open.getStringExtra("bookId"));
        BookMarkSectionActivity sections = Robolectric.buildActivity(BookMarkSectionActivity.class, open).setup().get();
        AppHost.settle(10000, () -> AppHost.texts(sections.getWindow().getDecorView()).contains("第二回 江南七怪"));
        assertTrue(AppHost.texts(sections.getWindow().getDecorView()).toString(),
                AppHost.texts(sections.getWindow().getDecorView()).containsAll(java.util.List.of("射雕英雄传", "第二回 江南七怪")));

        // Tapping the row's content view starts the player at the mark's place.
        sections.findViewById(R.id.content).performClick();
        Intent play = shadowOf(sections).getNextStartedActivity();
        assertEquals(PlayActivityV3.class.getName(), play.getComponent().getClassName());
        assertEquals("1002", play.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));
        // The 42 given when adding the mark reaches the player as 42000, a factor of 1000 between
        // the stored mark and the offset extra.
        assertEquals(42000, play.getIntExtra(PlayActivityV3.EXTRA_OFFSET, 0));
    }
}
