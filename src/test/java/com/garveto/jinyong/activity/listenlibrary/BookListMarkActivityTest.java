/*
 * Signs up, adds a bookmark through BookRepository for section 1002 at offset 42, then opens
 * BookListMarkActivity for book 101. The sections tab must list the book's first section. The
 * bookmark tab at index 1 must list the marked section, and tapping it must start PlayActivityV3
 * with the book, the section and the offset. The controller field lets the after-hook tear down
 * the activity even when an assertion fails.
 */
package com.garveto.jinyong.activity.listenlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** C6: a book's bookmark list shows the user's bookmarks and plays from one. */
@RunWith(RobolectricTestRunner.class)
public class BookListMarkActivityTest {

    private ActivityController<BookListMarkActivity> controller;

    @After
    public void close() {
        // Null when the test failed before the activity was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listsTheBookmarksAndPlaysFromOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.signUp();
        // The bookmark the player's mark button adds (PlayModelImpl → BookRepository.addBookmark).
        boolean[] added = {false};
        // The 42 stored here arrives as 42000 in the play intent below, a factor of 1000.
        new BookRepository(ApiClient.getInstance(), new CompositeDisposable()).addBookmark(new SimpleBookmarkRawEntity("1002", 42),
                new ResultCallback<AddMarkSuccessEntity>() {
                    @Override
                    public void onSuccess(AddMarkSuccessEntity data) {
                        added[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean parsed) {
                    }
                });
        assertTrue(AppHost.settle(10000, () -> added[0]));

        Intent intent = new Intent(app, BookListMarkActivity.class).putExtra("bookId", "101").putExtra("isMusic", false);
        controller = Robolectric.buildActivity(BookListMarkActivity.class, intent).setup();
        BookListMarkActivity activity = controller.get();
        // The wait's result is not checked here; the assertion on the next line repeats the check.
        AppHost.settle(10000, () -> AppHost.texts(activity.findViewById(R.id.book_rv_section)).contains("第一回 风雪惊变"));
        assertTrue(AppHost.texts(activity.findViewById(R.id.book_rv_section)).contains("第一回 风雪惊变"));

        ((TabLayout) activity.findViewById(R.id.list_mark_tablayout)).getTabAt(1).select();
        View marks = activity.findViewById(R.id.lv_bookmark_section);
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(marks).contains("第二回 江南七怪")));

        // Clears earlier intents so getNextStartedActivity returns the one this tap starts.
        shadowOf(app).clearNextStartedActivities();
        AppHost.clickText(marks, "第二回 江南七怪");
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivityV3.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra(PlayActivityV3.EXTRA_BOOK_ID));
        assertEquals("1002", play.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));
        // The -1 default tells a missing extra apart from a real offset of 0.
        assertEquals(42000, play.getIntExtra(PlayActivityV3.EXTRA_OFFSET, -1));
    }
}
