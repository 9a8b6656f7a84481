package com.garveto.jinyong.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.entity.BookCoverEntity;
import com.lzy.okhttpserver.download.dao.DownloadBook;
import com.lzy.okhttpserver.download.dao.DownloadBookDao;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper 辅助类
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Opened databases are cached in static fields and shared by every caller through the single
     * self instance.
     */
    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;
    private static DBHelper self;
    private static Context context;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Must be called before any static method here, since they all use self. Later calls are
     * ignored, including their context.
     */
    public static void create(Context context) {
        if (self == null) self = new DBHelper(context);
    }

    /**
     * Overridden to return the cached database, opening both handles on first use.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (readableDatabase == null) {
            loadSQLiteDatabase();
        }
        return readableDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (writableDatabase == null) {
            loadSQLiteDatabase();
        }
        return writableDatabase;
    }

    private void loadSQLiteDatabase() {
        writableDatabase = super.getWritableDatabase();
        readableDatabase = super.getReadableDatabase();
    }

    /**
     * Exceptions are printed only. If one statement fails, the tables after it in createTable are
     * not created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            initializationData(db);
            createTable(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String DB_NAME = "data.db";
    /**
     * Raising this runs onUpgrade on existing installs. Add a matching branch there, since only
     * newVersion 2 is handled.
     */
    private static final int DATABASE_VERSION = 2;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading to 2 drops Account and creates only Account2 and BookCover. The other tables
        // are not created on this path.
        if (newVersion == 2) {
            Log.e("TAG", "更新数据库表");
            db.execSQL("DROP TABLE IF EXISTS Account;");
            // Identical to the Account2 statement in createTable, so fresh and upgraded installs
            // have the same columns. Keep the two in step.
            db.execSQL("CREATE TABLE IF NOT EXISTS Account2 (_id integer PRIMARY KEY AUTOINCREMENT,userId INTEGER (32),token varchar (32),account_type varchar (32),username varchar (32),nickname varchar (32),head varchar (64),zone varchar (32),phone varchar (32),email varchar (32),levelId INTEGER (32),expired_at varchar (32),balance INTEGER (32));");
            // Identical to the BookCover statement in createTable; change both together.
            db.execSQL("CREATE TABLE IF NOT EXISTS BookCover (_id integer PRIMARY KEY AUTOINCREMENT,bookId INTEGER (32),bookCoverImage varchar (32));");
        }
    }

    private void initializationData(SQLiteDatabase db) {

    }

    /**
     * IF NOT EXISTS makes each statement a no-op when its table is already present.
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
        db.execSQL("CREATE TABLE IF NOT EXISTS Download( _id integer primary key autoincrement, sectionId INTEGER(32), accountId INTEGER(32), localPath varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Favorite ( _id integer PRIMARY KEY AUTOINCREMENT, bookId INTEGER (32), eventId INTEGER (32), createdAt varchar (32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS Purchased( _id integer primary key autoincrement, bookId INTEGER(32), purchasedTime varchar(32));");
        db.execSQL("CREATE TABLE IF NOT EXISTS BookCover (_id integer PRIMARY KEY AUTOINCREMENT,bookId INTEGER (32),bookCoverImage varchar (32));");
    }

    /**
     * Returns the first Account2 row with a non-null token, or null if there is none. Any change
     * to the column list must match the names read below.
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
        return account;

    }

    public static void clearAccount() {
        clearTable("Account2");
    }

    /**
     * TABLE is formatted into the SQL, not bound, so it must be a literal table name.
     */
    public static void clearTable(final String TABLE) {
        SQLiteDatabase db = self.getWritableDatabase();
        db.execSQL(String.format("DELETE FROM %s", TABLE));
        // Resets the AUTOINCREMENT counter so the next _id starts at 1. This changes nothing if
        // the table has no sqlite_sequence row yet.
        db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = ?", new String[]{TABLE});
    }

    /**
     * Returns one entry per row, so repeated bookIds all appear. The list is empty, not null, when
     * the table is empty.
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
        return bookCoverEntities;
    }

    /**
     * The url is the lookup key. Returns null when there is no download record for it.
     */
    public static String getBookImagePath(Context context, String url) {
        DownloadBookDao downloadBookDao = new DownloadBookDao(context);
        DownloadBook downloadBook = downloadBookDao.querybookByUid(url);
        if (downloadBook != null) {
            return downloadBook.getBookCover();
        }
        return null;
    }
}
