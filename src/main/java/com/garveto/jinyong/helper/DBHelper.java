/*
 * Local SQLite store: one shared helper instance, built by create(context), backs static methods
 * that write server answers and read them back as dao objects. Writes arrive through save, which
 * parses a JSON body and, inside one transaction, copies keys into same-named columns through
 * insertRows; saveAccount and saveBookCover write single rows. Each read method runs one query and
 * maps cursor columns to fields, returning null, 0 or an empty list when nothing matches. create
 * must run before the other static methods, since every one of them except getBookImagePath goes
 * through the shared instance and its cached handles.
 */
package com.garveto.jinyong.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garveto.jinyong.activity.download.Download2;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.dao.BookChapter;
import com.garveto.jinyong.dao.BookDetails;
import com.garveto.jinyong.dao.BookImage;
import com.garveto.jinyong.dao.Bookmark;
import com.garveto.jinyong.dao.Event;
import com.garveto.jinyong.dao.Favorite;
import com.garveto.jinyong.dao.History;
import com.garveto.jinyong.dao.Level;
import com.garveto.jinyong.dao.Section;
import com.garveto.jinyong.entity.BookCoverEntity;
import com.lzy.okhttpserver.download.dao.DownloadBook;
import com.lzy.okhttpserver.download.dao.DownloadBookDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper 辅助类
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Handles cached by the overridden getters; both are filled together on first use and are
     * never reset here.
     */
    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;
    /**
     * The instance used by the static methods; null until create runs.
     */
    private static DBHelper self;
    private static Context context;

    /**
     * Private, so create is the only way to build the instance; DB_NAME and DATABASE_VERSION
     * decide which file opens and whether onUpgrade runs.
     */
    private DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first call builds the helper; later calls, even with another context, change
     * nothing.
     */
    public static void create(Context context) {
        if (self == null) self = new DBHelper(context);
    }

    /**
     * Returns the cached handle, opening both handles on the first call of either getter.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (readableDatabase == null) {
            loadSQLiteDatabase();
        }
        return readableDatabase;
    }

    /**
     * Shares the one-time load with getReadableDatabase, so whichever getter runs first opens both
     * handles.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (writableDatabase == null) {
            loadSQLiteDatabase();
        }
        return writableDatabase;
    }

    /**
     * The superclass getters open the file and run onCreate for a new file, or onUpgrade when the
     * file's stored version is lower than DATABASE_VERSION.
     */
    private void loadSQLiteDatabase() {
        writableDatabase = super.getWritableDatabase();
        readableDatabase = super.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database file. Exceptions from either step are printed and not
        // rethrown.
        try {
            initializationData(db);
            createTable(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String DB_NAME = "data.db";
    /**
     * A file stored at a lower version goes through onUpgrade on open, which acts only when
     * newVersion is 2.
     */
    private static final int DATABASE_VERSION = 2;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading to 2 drops the Account table and adds Account2 and BookCover with the same
        // definitions as createTable; the other tables keep their rows.
        if (newVersion == 2) {
            Log.e("TAG", "更新数据库表");
            db.execSQL("DROP TABLE IF EXISTS Account;");
            db.execSQL("CREATE TABLE IF NOT EXISTS Account2 (_id integer PRIMARY KEY AUTOINCREMENT,userId INTEGER (32),token varchar (32),account_type varchar (32),username varchar (32),nickname varchar (32),head varchar (64),zone varchar (32),phone varchar (32),email varchar (32),levelId INTEGER (32),expired_at varchar (32),balance INTEGER (32));");
            db.execSQL("CREATE TABLE IF NOT EXISTS BookCover (_id integer PRIMARY KEY AUTOINCREMENT,bookId INTEGER (32),bookCoverImage varchar (32));");
        }
    }

    /**
     * Has an empty body, so onCreate in effect only creates tables.
     */
    private void initializationData(SQLiteDatabase db) {

    }

    /**
     * Every statement uses IF NOT EXISTS, so running this on a database that already has the
     * tables leaves them and their rows alone. Column names matter beyond this method: insertRows
     * stores a JSON key only where a column has the same name, so renaming a column here stops
     * that key from being stored.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Book(_id integer primary key autoincrement,bookId INTEGER(32),bookOrder INTEGER(32),volumeOrder INTEGER(32),bookCoverImage varchar(32),title varchar(32),volumeTitle varchar(32),author varchar(32),coverImage varchar(32),descriptor varchar(32),dialect varchar(32),recorder varchar(32),publisher varchar(32),price INTEGER(32),totalFileSize INTEGER(32),totalLength INTEGER(32),countOfSections INTEGER(32),countOfComments INTEGER(32),countOfShares INTEGER(32),isFavorite varchar(32),hasPurchased varchar(32),purchasedTime varchar(32),progress varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Event(_id integer primary key autoincrement,eventId INTEGER(32),eventPriority varchar(32),detail varchar(32),title varchar(32),subtitle varchar(32),createdAt varchar(32),cover varchar(32),creator varchar(32),countOfLikes INTEGER(32),countOfComments INTEGER(32),countOfFavorites INTEGER(32),audioFile INTEGER(32),audioLength INTEGER(32),audioSize INTEGER(32),isFavorite varchar(32),hasLiked varchar(32),eventTime varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Account2 (_id integer PRIMARY KEY AUTOINCREMENT,userId INTEGER (32),token varchar (32),account_type varchar (32),username varchar (32),nickname varchar (32),head varchar (64),zone varchar (32),phone varchar (32),email varchar (32),levelId INTEGER (32),expired_at varchar (32),balance INTEGER (32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Section( _id integer primary key autoincrement, bookId INTEGER(32), fileSize INTEGER(32), sectionTitle varchar(32), sectionId INTEGER(32), price INTEGER(32), isFree varchar(32),  descriptor varchar(32),  length INTEGER(32),  sectionNumber INTEGER(32), url varchar(32), hasPurchased varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS History( _id integer primary key autoincrement, bookId INTEGER(32), sectionId INTEGER(32), volumeTitle varchar(32), coverImage varchar(32), sectionNumber INTEGER(32), offset INTEGER(32), progress INTEGER(32), lastModified varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Level( _id integer primary key autoincrement, levelId INTEGER(32), levelOrder INTEGER(32), title varchar(32), descriptor varchar(32), price INTEGER(32), fullPrice INTEGER(32), discount INTEGER(32), duration INTEGER(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS BookmarksTo( _id integer primary key autoincrement, bookmarkId INTEGER(32),bookId INTEGER(32), sectionId INTEGER(32), offset INTEGER(32), sectionTitle varchar(32), sectionNumber INTEGER(32), comment varchar(32), lastModified varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS BookImage(_id integer primary key autoincrement,bookId INTEGER(32),sectionId INTEGER(32),title varchar(32),offset varchar(32),descriptor varchar(32),url varchar(32));");
        // Download rows link a sectionId to a local path; getDownloads joins them to Section and
        // Book.
        db.execSQL("CREATE TABLE IF NOT EXISTS Download( _id integer primary key autoincrement, sectionId INTEGER(32), accountId INTEGER(32), localPath varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Favorite ( _id integer PRIMARY KEY AUTOINCREMENT, bookId INTEGER (32), eventId INTEGER (32), createdAt varchar (32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Purchased( _id integer primary key autoincrement, bookId INTEGER(32), purchasedTime varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS BookCover (_id integer PRIMARY KEY AUTOINCREMENT,bookId INTEGER (32),bookCoverImage varchar (32));");
    }

    /**
     * Takes the first row that has a token, or null when there is none. Fields are read by column
     * name, so the order of the SELECT list does not matter here.
     */
    public static Account getAccount() {
        SQLiteDatabase db = self.getReadableDatabase();
        Account account = null;
        String sql = "SELECT " +
                "userId," +
                "token," +
                "account_type," +
                "username," +
                "nickname," +
                "head," +
                "zone," +
                "phone," +
                "email," +
                "levelId," +
                "expired_at," +
                "balance " +
                "FROM Account2 " +
                "WHERE token IS NOT NULL;";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            account = new Account();
            account.userId = cursor.getInt(cursor.getColumnIndex("userId"));
            account.token = cursor.getString(cursor.getColumnIndex("token"));
            account.account_type = cursor.getString(cursor.getColumnIndex("account_type"));
            account.username = cursor.getString(cursor.getColumnIndex("username"));
            account.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            account.email = cursor.getString(cursor.getColumnIndex("email"));
            account.head = cursor.getString(cursor.getColumnIndex("head"));
            account.levelId = cursor.getInt(cursor.getColumnIndex("levelId"));
            account.balance = cursor.getInt(cursor.getColumnIndex("balance"));
            account.expired_at = cursor.getString(cursor.getColumnIndex("expired_at"));
            account.phone = cursor.getString(cursor.getColumnIndex("phone"));
            account.zone = cursor.getString(cursor.getColumnIndex("zone"));
        }
        cursor.close();
        return account;

    }

    public static void clearAccount() {
        // Removes every Account2 row, after which getAccount returns null and the next saveAccount
        // inserts a fresh row.
        clearTable("Account2");
    }

    /**
     * TABLE is formatted into the SQL, so it must be a literal table name. Resetting the table's
     * sqlite_sequence entry makes the next AUTOINCREMENT _id start again at 1.
     */
    public static void clearTable(final String TABLE) {
        SQLiteDatabase db = self.getWritableDatabase();
        db.execSQL(String.format("DELETE FROM %s", TABLE));
        db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = ?", new String[]{TABLE});
    }

    /**
     * Every BookCover row as an entity, in the order SQLite returns them, since there is no ORDER
     * BY.
     */
    public static List<BookCoverEntity> getAllBookCover() {
        List<BookCoverEntity> bookCoverEntities = new ArrayList<>();
        String sql = "SELECT bookId, bookCoverImage FROM BookCover;";
        Cursor cursor = self.getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            BookCoverEntity bookCoverEntity = new BookCoverEntity();
            bookCoverEntity.id = cursor.getInt(cursor.getColumnIndex("bookId"));
            bookCoverEntity.bookCover = cursor.getString(cursor.getColumnIndex("bookCoverImage"));
            bookCoverEntities.add(bookCoverEntity);
        }
        cursor.close();
        return bookCoverEntities;
    }

    /**
     * Reads the DownloadBookDao store, not this database: the cover of the record querybookByUid
     * finds for url, or null when there is none.
     */
    public static String getBookImagePath(Context context, String url) {
        DownloadBookDao downloadBookDao = new DownloadBookDao(context);
        DownloadBook downloadBook = downloadBookDao.querybookByUid(url);
        if (downloadBook != null) {
            return downloadBook.getBookCover();
        }
        return null;
    }

    /**
     * Records the local file of a book's cover (HttpHelper.saveBookImage). A cover saved again for
     * the same book replaces the earlier row.
     */
    public static void saveBookCover(int bookId, String path) {
        SQLiteDatabase db = self.getWritableDatabase();
        db.delete("BookCover", "bookId = ?", new String[]{String.valueOf(bookId)});
        ContentValues values = new ContentValues();
        values.put("bookId", bookId);
        values.put("bookCoverImage", path);
        db.insert("BookCover", null, values);
    }

    /**
     * Stores the logged-in account from a login, sign-up or sync answer. The keys are LoginTo's:
     * id, level and subscription.expired_at go to userId, levelId and expired_at, the others to the
     * column of the same name. Only the keys present are written, and the stored row is updated
     * in place, so an answer without a token (sync) keeps the stored token.
     */
    public static void saveAccount(JSONObject data) {
        // Every value goes in as text from optString; SQLite column affinity turns numeric text
        // such as "120" into INTEGER 120 in columns declared INTEGER, like balance and userId.
        ContentValues values = new ContentValues();
        String[] columns = {"token", "account_type", "username", "nickname", "head", "zone", "phone", "email", "balance"};
        for (String column : columns) {
            if (data.has(column)) values.put(column, data.optString(column));
        }
        if (data.has("id")) values.put("userId", data.optString("id"));
        if (data.has("level")) values.put("levelId", data.optString("level"));
        // When subscription is absent or not an object, expired_at is left out of values and keeps
        // its stored value.
        JSONObject subscription = data.optJSONObject("subscription");
        if (subscription != null) values.put("expired_at", subscription.optString("expired_at"));
        SQLiteDatabase db = self.getWritableDatabase();
        // The WHERE clause matches every row that has a token, so the update touches all of them;
        // the insert runs only when none matched, for example after clearAccount.
        if (db.update("Account2", values, "token IS NOT NULL", null) == 0) {
            db.insert("Account2", null, values);
        }
    }

    /**
     * Stores the answer to a request the old screens post to MyApplication.threadHandler; what is
     * the message code they use. The answer's "data" (or the whole answer when there is none) is
     * one object or an array of them, whose keys are the table's column names. Book and Event rows
     * replace the row with the same bookId/eventId; the lists (one book's sections or bookmarks,
     * the book or event favorites, the histories) are replaced whole. Returns false when nothing
     * was stored: an unknown code or an answer that is not JSON.
     */
    public static boolean save(int what, int bookId, String body) {
        try {
            // A body that is not JSON throws here, before any transaction starts, and the method
            // returns false.
            JSONObject json = new JSONObject(body);
            Object data = json.has("data") ? json.get("data") : json;
            // Wrapping a single object lets every case treat the answer as an array:
            // {"data":{"bookId":7}} becomes [{"bookId":7}].
            JSONArray rows = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
            SQLiteDatabase db = self.getWritableDatabase();
            // Used only by cases 2 and 11, as the delete filter and as the value insertRows writes
            // into each row.
            String[] book = {String.valueOf(bookId)};
            // All deletes and inserts of one call commit together. setTransactionSuccessful is
            // reached only after the switch breaks, so an exception inside rolls back the deletes
            // as well.
            db.beginTransaction();
            try {
                switch (what) {
                    case 1: // HttpHelper.getBook
                        insertRows(db, "Book", rows, "bookId", null);
                        break;
                    case 2: // HttpHelper.getSections, bookId in arg1
                        // The book's old sections are removed first, so sections missing from the
                        // answer disappear.
                        db.delete("Section", "bookId = ?", book);
                        insertRows(db, "Section", rows, null, bookId);
                        break;
                    case 3: // HttpHelper.events
                        insertRows(db, "Event", rows, "eventId", null);
                        break;
                    case 5: // HttpHelper.sync
                        // saveAccount uses the same cached writable handle, so its write joins
                        // this transaction. getJSONObject(0) throws JSONException when the first
                        // element is not an object; it is caught below after finally has ended the
                        // transaction without success, and false is returned.
                        saveAccount(rows.getJSONObject(0));
                        break;
                    case 8: // HttpHelper.bookfavorites
                        // Only book favorites are cleared, so event favorites survive; each object
                        // is then written to Favorite and also refreshes its Book row by bookId.
                        db.delete("Favorite", "bookId IS NOT NULL", null);
                        insertRows(db, "Favorite", rows, null, null);
                        insertRows(db, "Book", rows, "bookId", null);
                        break;
                    case 9: // HttpHelper.eventfavorites
                        // Mirror of case 8 for events: book favorites are kept, and each Event row
                        // is refreshed by eventId.
                        db.delete("Favorite", "eventId IS NOT NULL", null);
                        insertRows(db, "Favorite", rows, null, null);
                        insertRows(db, "Event", rows, "eventId", null);
                        break;
                    case 10: // HttpHelper.bookprogress
                        // All histories are dropped before the new list is written, whichever book
                        // they belong to.
                        db.delete("History", null, null);
                        insertRows(db, "History", rows, null, null);
                        break;
                    case 11: // HttpHelper.bookmarks, bookId in arg1
                        // Bookmarks of other books are kept; only this book's list is rebuilt.
                        db.delete("BookmarksTo", "bookId = ?", book);
                        insertRows(db, "BookmarksTo", rows, null, bookId);
                        break;
                    // The return happens inside the try, so finally ends the transaction without
                    // marking success; nothing had been written.
                    default:
                        return false;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts each object of rows with the keys that are columns of table. With replaceKey, the
     * row holding the same value in that column is deleted first; a non-null bookId is written to
     * every row. table must be a literal table name.
     */
    private static void insertRows(SQLiteDatabase db, String table, JSONArray rows, String replaceKey, Integer bookId) {
        // LIMIT 0 returns no rows but still reports the column names, so the copied keys follow
        // the current schema.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0;", null);
        String[] columns = cursor.getColumnNames();
        cursor.close();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // Elements that are not objects are skipped without error.
            if (row == null) continue;
            ContentValues values = new ContentValues();
            for (String column : columns) {
                // _id is never copied, so SQLite assigns its own key. Keys with no matching column
                // are dropped, and columns the object lacks are not set.
                if (!"_id".equals(column) && row.has(column)) values.put(column, row.optString(column));
            }
            // Written after the copy, so it wins over any bookId in the JSON: every section saved
            // under bookId 7 gets 7.
            if (bookId != null) values.put("bookId", bookId);
            // A row lacking replaceKey is a plain insert and can add a second row with the same
            // value; with it, for example eventId 12, any stored row with eventId 12 is deleted
            // first.
            if (replaceKey != null && values.containsKey(replaceKey)) {
                db.delete(table, replaceKey + " = ?", new String[]{values.getAsString(replaceKey)});
            }
            db.insert(table, null, values);
        }
    }

    /**
     * One book's sections in section order; empty when none are stored. isFree and hasPurchased
     * are stored as the text "true"/"false".
     */
    public static ArrayList<Section> getSections(int bookId) {
        ArrayList<Section> sections = new ArrayList<>();
        // Ordered by ascending sectionNumber, whatever order the rows were inserted in.
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT * FROM Section WHERE bookId = ? ORDER BY sectionNumber;", new String[]{String.valueOf(bookId)});
        while (cursor.moveToNext()) {
            Section section = new Section();
            section._id = cursor.getInt(cursor.getColumnIndex("_id"));
            section.bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
            section.sectionId = cursor.getInt(cursor.getColumnIndex("sectionId"));
            section.sectionNumber = cursor.getInt(cursor.getColumnIndex("sectionNumber"));
            section.sectionTitle = cursor.getString(cursor.getColumnIndex("sectionTitle"));
            section.descriptor = cursor.getString(cursor.getColumnIndex("descriptor"));
            section.price = cursor.getInt(cursor.getColumnIndex("price"));
            section.fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
            section.length = cursor.getInt(cursor.getColumnIndex("length"));
            section.url = cursor.getString(cursor.getColumnIndex("url"));
            // parseBoolean gives true only for "true" in any letter case; null, "false", "1" or
            // any other text give false.
            section.isFree = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isFree")));
            section.hasPurchased = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("hasPurchased")));
            sections.add(section);
        }
        cursor.close();
        return sections;
    }

    /**
     * The volume title of a stored book, or null when the book is not stored.
     */
    public static String getbookTitle(int bookId) {
        String title = null;
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT volumeTitle FROM Book WHERE bookId = ?;", new String[]{String.valueOf(bookId)});
        // When several rows share the bookId, only the first returned is read.
        if (cursor.moveToNext()) title = cursor.getString(0);
        cursor.close();
        return title;
    }

    /**
     * A stored book's details, or null when the book is not stored.
     */
    public static BookDetails getBookDetails(int bookId) {
        BookDetails details = null;
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT * FROM Book WHERE bookId = ?;", new String[]{String.valueOf(bookId)});
        if (cursor.moveToNext()) {
            details = new BookDetails();
            // Only these columns are copied; Book columns such as title, bookOrder and progress
            // are not read here.
            details.volumeTitle = cursor.getString(cursor.getColumnIndex("volumeTitle"));
            details.author = cursor.getString(cursor.getColumnIndex("author"));
            details.coverImage = cursor.getString(cursor.getColumnIndex("coverImage"));
            details.descriptor = cursor.getString(cursor.getColumnIndex("descriptor"));
            details.recorder = cursor.getString(cursor.getColumnIndex("recorder"));
            details.dialect = cursor.getString(cursor.getColumnIndex("dialect"));
            details.price = cursor.getInt(cursor.getColumnIndex("price"));
            details.totalFileSize = cursor.getInt(cursor.getColumnIndex("totalFileSize"));
            details.hasPurchased = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("hasPurchased")));
            details.isFavorite = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isFavorite")));
            details.countOfComments = cursor.getInt(cursor.getColumnIndex("countOfComments"));
            details.countOfShares = cursor.getInt(cursor.getColumnIndex("countOfShares"));
        }
        cursor.close();
        return details;
    }

    /**
     * The volumes that share one bookOrder, in volume order.
     */
    public static ArrayList<BookChapter> getBookChapters(int bookOrder) {
        ArrayList<BookChapter> chapters = new ArrayList<>();
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT bookId, volumeTitle, author, coverImage, recorder FROM Book WHERE bookOrder = ? ORDER BY volumeOrder;",
                new String[]{String.valueOf(bookOrder)});
        while (cursor.moveToNext()) {
            BookChapter chapter = new BookChapter();
            // Columns are read by position, following the SELECT list from bookId at 0 to recorder
            // at 4.
            chapter.bookId = cursor.getInt(0);
            chapter.volumeTitle = cursor.getString(1);
            chapter.author = cursor.getString(2);
            chapter.coverImage = cursor.getString(3);
            chapter.recorder = cursor.getString(4);
            chapters.add(chapter);
        }
        cursor.close();
        return chapters;
    }

    /**
     * The pictures stored for one book.
     */
    public static ArrayList<BookImage> getBookImages(int bookId) {
        ArrayList<BookImage> images = new ArrayList<>();
        // There is no ORDER BY, so the images come in the order SQLite returns them.
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT title, url FROM BookImage WHERE bookId = ?;", new String[]{String.valueOf(bookId)});
        while (cursor.moveToNext()) {
            BookImage image = new BookImage();
            image.setTitle(cursor.getString(0));
            image.setUrl(cursor.getString(1));
            images.add(image);
        }
        cursor.close();
        return images;
    }

    /**
     * The url of the picture stored for one section of a book, or null when there is none.
     */
    public static String getBookImage(int bookId, int sectionId) {
        String url = null;
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT url FROM BookImage WHERE bookId = ? AND sectionId = ?;",
                new String[]{String.valueOf(bookId), String.valueOf(sectionId)});
        // When several rows match, only the first returned is read.
        if (cursor.moveToNext()) url = cursor.getString(0);
        cursor.close();
        return url;
    }

    /**
     * The bookmarks stored for one book.
     */
    public static ArrayList<Bookmark> getBookmarks(int bookId) {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT _id, sectionNumber, offset FROM BookmarksTo WHERE bookId = ?;", new String[]{String.valueOf(bookId)});
        while (cursor.moveToNext()) {
            Bookmark bookmark = new Bookmark();
            // Only _id, sectionNumber and offset are filled, read by their position in the SELECT.
            bookmark._id = cursor.getInt(0);
            bookmark.sectionNumber = cursor.getInt(1);
            bookmark.offset = cursor.getInt(2);
            bookmarks.add(bookmark);
        }
        cursor.close();
        return bookmarks;
    }

    /**
     * One row per book with downloaded sections: the book's section count and size, and the count
     * and size of its downloaded sections.
     */
    public static ArrayList<Download2> getDownloads() {
        ArrayList<Download2> downloads = new ArrayList<>();
        // Inner joins leave out a Download row whose sectionId has no Section row, or whose
        // section has no Book row. Example: a book with countOfSections 10 and three downloaded
        // sections of fileSize 100, 200 and 300 yields sectionCount 10, downloadCount 3 and
        // downloadFileSize 600.
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT Book.bookId, Book.volumeTitle, Book.coverImage, Book.countOfSections, Book.totalFileSize,"
                        + " COUNT(Download.sectionId), SUM(Section.fileSize)"
                        + " FROM Download JOIN Section ON Section.sectionId = Download.sectionId"
                        + " JOIN Book ON Book.bookId = Section.bookId GROUP BY Book.bookId;", null);
        while (cursor.moveToNext()) {
            Download2 download = new Download2();
            download.bookId = cursor.getInt(0);
            download.volumeTitle = cursor.getString(1);
            download.coverImage = cursor.getString(2);
            download.sectionCount = cursor.getInt(3);
            download.totalFileSize = cursor.getInt(4);
            download.downloadCount = cursor.getInt(5);
            download.downloadFileSize = cursor.getInt(6);
            downloads.add(download);
        }
        cursor.close();
        return downloads;
    }

    /**
     * The favorite books, with the cover, title, recorder and descriptor of their Book row.
     */
    public static ArrayList<Favorite> getBookFavorites() {
        // Favorites whose bookId has no Book row are left out by the join.
        return getFavorites("SELECT Favorite.bookId, Book.coverImage, Book.volumeTitle, Book.recorder, Book.descriptor"
                + " FROM Favorite JOIN Book ON Book.bookId = Favorite.bookId;");
    }

    /**
     * The favorite events, with the cover, title, creator and detail of their Event row.
     */
    public static ArrayList<Favorite> getEventFavorites() {
        return getFavorites("SELECT Favorite.eventId, Event.cover, Event.title, Event.creator, Event.detail"
                + " FROM Favorite JOIN Event ON Event.eventId = Favorite.eventId;");
    }

    /**
     * Both queries must list their five columns in the order read here, because the cursor is read
     * by position.
     */
    private static ArrayList<Favorite> getFavorites(String sql) {
        ArrayList<Favorite> favorites = new ArrayList<>();
        Cursor cursor = self.getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Favorite favorite = new Favorite();
            favorite.id = cursor.getInt(0);
            favorite.image = cursor.getString(1);
            favorite.title = cursor.getString(2);
            favorite.recorder = cursor.getString(3);
            favorite.descriptor = cursor.getString(4);
            favorites.add(favorite);
        }
        cursor.close();
        return favorites;
    }

    /**
     * The stored events.
     */
    public static ArrayList<Event> getEvents() {
        ArrayList<Event> events = new ArrayList<>();
        // Only _id is read; the other Event fields keep their defaults.
        Cursor cursor = self.getReadableDatabase().rawQuery("SELECT _id FROM Event;", null);
        while (cursor.moveToNext()) {
            Event event = new Event();
            event._id = cursor.getInt(0);
            events.add(event);
        }
        cursor.close();
        return events;
    }

    /**
     * The stored event with this eventId, or null when it is not stored.
     */
    public static Event getEvent(int eventId) {
        Event event = null;
        // Only _id is filled; when several rows share the eventId, the first returned is used.
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT _id FROM Event WHERE eventId = ?;", new String[]{String.valueOf(eventId)});
        if (cursor.moveToNext()) {
            event = new Event();
            event._id = cursor.getInt(0);
        }
        cursor.close();
        return event;
    }

    /**
     * The stored listening histories, one per book.
     */
    public static ArrayList<History> getHistories() {
        ArrayList<History> histories = new ArrayList<>();
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT _id, bookId, volumeTitle, coverImage, sectionNumber, offset, progress FROM History;", null);
        while (cursor.moveToNext()) {
            History history = new History();
            history._id = cursor.getInt(0);
            history.bookId = cursor.getInt(1);
            history.volumeTitle = cursor.getString(2);
            history.coverImage = cursor.getString(3);
            history.sectionNumber = cursor.getInt(4);
            history.offset = cursor.getInt(5);
            // Read with getFloat, so a fractional stored progress keeps its fraction.
            history.progress = cursor.getFloat(6);
            histories.add(history);
        }
        cursor.close();
        return histories;
    }

    /**
     * The membership levels in level order.
     */
    public static ArrayList<Level> getLevels() {
        ArrayList<Level> levels = new ArrayList<>();
        // fullPrice, discount and duration are not read.
        Cursor cursor = self.getReadableDatabase().rawQuery(
                "SELECT _id, levelId, levelOrder, title, descriptor, price FROM Level ORDER BY levelOrder;", null);
        while (cursor.moveToNext()) {
            Level level = new Level();
            level._id = cursor.getInt(0);
            level.levelId = cursor.getInt(1);
            level.levelOrder = cursor.getInt(2);
            level.title = cursor.getString(3);
            level.descriptor = cursor.getString(4);
            level.price = cursor.getInt(5);
            levels.add(level);
        }
        cursor.close();
        return levels;
    }

    /**
     * The order of the level with this levelId, 0 when it is not stored.
     */
    public static int getLevelOrder(int levelId) {
        return getLevelInt("SELECT levelOrder FROM Level WHERE levelId = ?;", levelId);
    }

    /**
     * The price of the level with this levelId, 0 when it is not stored.
     */
    public static int getLevelPrice(int levelId) {
        return getLevelInt("SELECT price FROM Level WHERE levelId = ?;", levelId);
    }

    /**
     * sql must select one column and hold one placeholder for levelId; a missing level leaves the
     * 0 default.
     */
    private static int getLevelInt(String sql, int levelId) {
        int value = 0;
        Cursor cursor = self.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(levelId)});
        if (cursor.moveToNext()) value = cursor.getInt(0);
        cursor.close();
        return value;
    }
}
