/*
 * Walks the music page, page 4 of the library opened through
 * ListenBookListFragmentTest.openLibraryPage, from its album grid to an album's song list and into
 * the player. Tapping an album must start BookDetailsActivityV3 flagged as music. That intent then
 * builds the details activity, whose section list must show the songs, and tapping the first song
 * must start PlayActivityV3 with the album id, the song id and the music flag. The after-hook
 * destroys the album screen before the home screen, the reverse of the order they were built.
 */
package com.garveto.jinyong.activity.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;
import com.garveto.jinyong.activity.listenlibrary.ListenBookListFragmentTest;
import com.garveto.jinyong.activity.play.PlayActivityV3;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** C9: the music page lists the albums; an album's page lists its songs and plays one. */
@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    private ActivityController<MainActivity> main;
    private ActivityController<BookDetailsActivityV3> album;

    @After
    public void close() {
        if (album != null) {
            album.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void albumsOpenWithTheirSongs() {
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = ListenBookListFragmentTest.openLibraryPage(main, 4);
        View grid = home.findViewById(R.id.gridview_music);
        // Here the wait's result is asserted directly, so a timeout fails the test at once.
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(grid).contains("金庸武侠金曲（示例）")));
        assertTrue(AppHost.texts(grid).toString(), AppHost.texts(grid).contains("江湖器乐（示例）"));

        shadowOf(app).clearNextStartedActivities();
        AppHost.clickText(grid, "金庸武侠金曲（示例）");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailsActivityV3.class.getName(), open.getComponent().getClassName());
        // The false default makes a missing flag fail the check.
        assertTrue(open.getBooleanExtra("isMusic", false));

        // Robolectric does not launch started activities by itself, so the captured intent is used
        // to build the album screen.
        album = Robolectric.buildActivity(BookDetailsActivityV3.class, open).setup();
        BookDetailsActivityV3 details = album.get();
        View songs = details.findViewById(R.id.book_rv_section);
        assertTrue(AppHost.settle(15000, () -> AppHost.texts(songs).containsAll(Arrays.asList("曲目一", "曲目三"))));
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("金庸武侠金曲（示例）"));

        // Clears again so the album intent captured earlier cannot be returned for the song tap.
        shadowOf(app).clearNextStartedActivities();
        AppHost.clickText(songs, "曲目一");
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivityV3.class.getName(), play.getComponent().getClassName());
        assertEquals("501", play.getStringExtra(PlayActivityV3.EXTRA_BOOK_ID));
        assertEquals("5001", play.getStringExtra(PlayActivityV3.EXTRA_SECTION_ID));
        // The music flag must be carried through from the album to the player intent.
        assertTrue(play.getBooleanExtra(PlayActivityV3.EXTRA_IS_MUSIC, false));
    }
}
