/*
 * Sets up a downloaded section as an earlier install left it, then checks that the next start
 * repairs it. Section 1002 of book 101 is downloaded through the details screen. The test then
 * rewrites the download tables to numeric ids and a web cover, adds a local cover to the account
 * database and makes the kept book details stale. After UpdateUidService runs and MainActivity
 * starts, the details, ids and cover must be current again, and the download must still count as
 * finished.
 */
package com.garveto.jinyong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3Test;
import com.garveto.jinyong.helper.AccountHelper;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;

import com.lzy.okhttpserver.download.DatabaseHelper;

import download.db.DownloadBookDao;
import download.db.DownloadDao;
import io.reactivex.disposables.CompositeDisposable;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** C10: on the next start the home screen re-reads downloaded books from the server, refreshes what it keeps of them, takes the covers kept for them and moves them to their current ids. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUidServiceTest {

    private ActivityController<MainActivity> main;
    private ActivityController<BookDetailsActivityV3> details;

    /**
     * Destroys whichever controllers are still set. The test nulls details after destroying it
     * itself, so it is not destroyed twice.
     */
    @After
    public void close() {
        if (details != null) {
            details.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Reads what the repository keeps of book 101 in app storage. The test overwrites that under
     * the preference key "101" and later waits for it to change back.
     */
    private static BookDetailsTo cached(Application app) {
        return new BookRepository(ApiClient.getInstance(), new CompositeDisposable()).getCachedBookDetails(app, "101");
    }

    @Test
    public void nextStartRefreshesDownloadedBooks() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.freshProcess();
        AppHost.connectWifi();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        details = BookDetailsActivityV3Test.open("101", false, "第二回 江南七怪");
        RecyclerView sections = details.get().findViewById(R.id.book_rv_section);
        // Only attached rows are searched. Every row showing the section title gets its download
        // button clicked.
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            if (AppHost.find(row, "第二回 江南七怪") != null) {
                row.findViewById(R.id.section_download).performClick();
            }
        }
        // The download of 1002 must finish within twenty seconds, before either screen is torn
        // down.
        assertTrue(AppHost.settle(20000, () -> DownloadHelper.hasFinishedTask(app, "1002")));
        details.pause().stop().destroy();
        details = null;
        main.pause().stop().destroy();

        // An older version kept the download under the numeric ids the book and section had then.
        SQLiteDatabase db = DatabaseHelper.getHelper(app).getWritableDatabase();
        // The three updates move the book, section and info rows from 101/1002 to 6101/6112
        // together, so the rows still refer to one another under the new ids.
        db.execSQL("UPDATE DownloadBook SET bookUid = ? WHERE bookUid = ?", new Object[]{"6101", "101"});
        db.execSQL("UPDATE DownloadSection SET sectionUid = ?, bookUid = ? WHERE sectionUid = ?", new Object[]{"6112", "6101", "1002"});
        db.execSQL("UPDATE DownloadInfo SET bookUid = ?, sectionUid = ? WHERE sectionUid = ?", new Object[]{"6101", "6112", "1002"});
        // The cover it kept is a web address; the account database holds the one to use now.
        db.execSQL("UPDATE DownloadBook SET bookId = ?, bookCover = ? WHERE bookUid = ?", new Object[]{6101, "http://covers.example/6101.jpg", "6101"});
        ((SQLiteOpenHelper) ReflectionHelpers.getStaticField(AccountHelper.class, "instance")).getWritableDatabase().execSQL("INSERT INTO BookCover (bookId, bookCoverImage) VALUES (?, ?)", new Object[]{6101, "/covers/6101.jpg"});
        AppHost.freshProcess();

        // What the app kept of the book has gone stale since.
        BookDetailsTo stale = cached(app);
        // Only the title is changed before writing back under "101". The check below waits for the
        // server's title 射雕英雄传 to return.
        stale.title = "旧书名";
        PreferenceHelper.getInstance(app).update("101", new Gson().toJson(stale));

        // The service runs before MainActivity is built. The settle below re-queries the DAOs on
        // each check until title, section id and book link are all restored.
        AppHost.runService(UpdateUidService.class);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.settle(15000, () -> "射雕英雄传".equals(cached(app).title)
                && "1002".equals(new DownloadDao(app).queryAll().get(0).getSection().getSectionId())
                && new DownloadDao(app).queryAll().get(0).getBook() != null));
        assertEquals("101", new DownloadDao(app).queryAll().get(0).getBook().getBookUid());
        assertEquals("/covers/6101.jpg", new DownloadBookDao(app).queryByBookUid("101").getBookCover());
        // After another fresh process the download must still count as finished under section id
        // 1002.
        AppHost.freshProcess();
        assertTrue(DownloadHelper.hasFinishedTask(app, "1002"));
    }
}
