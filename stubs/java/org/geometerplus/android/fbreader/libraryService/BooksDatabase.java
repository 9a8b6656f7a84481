/* Stand-in for FBReaderJ's library database (not served by any registry), written for this project from its callers. */
package org.geometerplus.android.fbreader.libraryService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.core.util.RationalNumber;

/** The books opened in the reader and their bookmarks, in the SQLite file "fbreader_books.db". */
final class BooksDatabase extends SQLiteOpenHelper {
    private static BooksDatabase ourInstance;

    static synchronized BooksDatabase get(Context context) {
        if (ourInstance == null) {
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            ourInstance = new BooksDatabase(app);
        }
        return ourInstance;
    }

    private BooksDatabase(Context context) {
        super(context, "fbreader_books.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY, path TEXT NOT NULL, title TEXT NOT NULL,"
                + " progress_num INTEGER NOT NULL, progress_den INTEGER NOT NULL, last_opened INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT NOT NULL UNIQUE,"
                + " book_id INTEGER NOT NULL, book_title TEXT NOT NULL, text TEXT NOT NULL, section TEXT,"
                + " style INTEGER NOT NULL, paragraph INTEGER NOT NULL, element INTEGER NOT NULL, chr INTEGER NOT NULL,"
                + " created INTEGER NOT NULL, modified INTEGER, accessed INTEGER, visible INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX bookmarks_book ON bookmarks (book_id)");
    }

    /**
     * This stub's upgrade hook is empty, so raising the schema version past 1 keeps the old tables
     * unchanged, whereas FBReaderJ's own library database migrates its tables from older schema
     * versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static final String BOOK_COLUMNS = "id, path, title, progress_num, progress_den, last_opened";

    private static Book book(Cursor c) {
        final Book book = new Book(c.getLong(0), c.getString(1), c.getString(2));
        book.setProgress(new RationalNumber(c.getLong(3), c.getLong(4)));
        book.setLastOpened(c.getLong(5));
        return book;
    }

    Book loadBook(long id) {
        final Cursor c = getReadableDatabase().rawQuery(
                "SELECT " + BOOK_COLUMNS + " FROM books WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst() ? book(c) : null;
        } finally {
            c.close();
        }
    }

    void saveBook(Book book) {
        final ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("path", book.getPath());
        values.put("title", book.getTitle());
        values.put("progress_num", book.getProgress().Numerator);
        values.put("progress_den", book.getProgress().Denominator);
        values.put("last_opened", book.getLastOpened());
        getWritableDatabase().insertWithOnConflict("books", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    List<Book> recentBooks(int count) {
        final List<Book> books = new ArrayList<Book>();
        final Cursor c = getReadableDatabase().rawQuery(
                "SELECT " + BOOK_COLUMNS + " FROM books WHERE last_opened > 0 ORDER BY last_opened DESC LIMIT ?",
                new String[]{String.valueOf(Math.max(0, count))});
        try {
            while (c.moveToNext()) {
                books.add(book(c));
            }
        } finally {
            c.close();
        }
        return books;
    }

    /** Bookmarks of one book (bookId != null) or of all, oldest first. */
    List<Bookmark> bookmarks(Long bookId, boolean visible, int limit, int offset) {
        final List<Bookmark> list = new ArrayList<Bookmark>();
        final String where = bookId != null ? "visible = ? AND book_id = ?" : "visible = ?";
        final String[] args = bookId != null
                ? new String[]{visible ? "1" : "0", String.valueOf(bookId)}
                : new String[]{visible ? "1" : "0"};
        final Cursor c = getReadableDatabase().query("bookmarks",
                new String[]{"id", "uid", "book_id", "book_title", "text", "section", "style",
                        "paragraph", "element", "chr", "created", "modified", "accessed", "visible"},
                where, args, null, null, "id", offset + "," + limit);
        try {
            while (c.moveToNext()) {
                list.add(new Bookmark(c.getLong(0), c.getString(1), c.getLong(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getLong(10),
                        c.isNull(11) ? null : c.getLong(11), c.isNull(12) ? null : c.getLong(12), c.getInt(13) != 0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Inserts or updates (by Uid); returns the row id. */
    long saveBookmark(Bookmark b) {
        final ContentValues values = new ContentValues();
        values.put("uid", b.Uid);
        values.put("book_id", b.BookId);
        values.put("book_title", b.BookTitle);
        values.put("text", b.getText());
        values.put("section", b.getSectionName());
        values.put("style", b.getStyleId());
        values.put("paragraph", b.ParagraphIndex);
        values.put("element", b.ElementIndex);
        values.put("chr", b.CharIndex);
        values.put("created", b.CreationTimestamp);
        values.put("modified", b.getTimestamp(Bookmark.DateType.Modification));
        values.put("accessed", b.getTimestamp(Bookmark.DateType.Access));
        values.put("visible", b.IsVisible ? 1 : 0);
        final SQLiteDatabase db = getWritableDatabase();
        if (db.update("bookmarks", values, "uid = ?", new String[]{b.Uid}) > 0) {
            final Cursor c = db.rawQuery("SELECT id FROM bookmarks WHERE uid = ?", new String[]{b.Uid});
            try {
                return c.moveToFirst() ? c.getLong(0) : -1;
            } finally {
                c.close();
            }
        }
        return db.insert("bookmarks", null, values);
    }

    void deleteBookmark(String uid) {
        getWritableDatabase().delete("bookmarks", "uid = ?", new String[]{uid});
    }
}
