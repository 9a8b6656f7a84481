/*
 * Manages the app's SQLite file "data.db" at schema version 2 as a singleton that init(Context)
 * must create before any static method runs, because every static method dereferences the
 * instance. The overridden getReadableDatabase and getWritableDatabase open both handles together
 * on first use and cache them in static fields, so all callers share them. onCreate builds every
 * table on a fresh install, while onUpgrade only drops the old Account table and adds Account2 and
 * BookCover. getAccount and getBookCovers read rows back as Account and BookCoverEntity objects.
 * clear and clearTable empty a table and reset its autoincrement counter. getCoverPath instead
 * reads through DownloadBookDao.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.entity.BookCoverEntity;

import download.db.DownloadBook;
import download.db.DownloadBookDao;

import java.util.ArrayList;
import java.util.List;

public class AccountHelper extends SQLiteOpenHelper {
	
	/**
	 * Passed to the superclass; opening a file stored at a lower version makes the framework call
	 * onUpgrade with newVersion equal to this value.
	 */
	private static final int VERSION = 2;
	private static final String DB_NAME = "data.db";
	/**
	 * Null until init runs; any static method called before that throws a NullPointerException.
	 */
	private static AccountHelper instance;
	/**
	 * Both handles are assigned together in initDatabases and then returned to every caller for
	 * the rest of the process.
	 */
	private static SQLiteDatabase readDatabase;
	private static SQLiteDatabase writeDatabase;
	private static Context context;
	
	private AccountHelper(Context context){
		super(context, DB_NAME, null, VERSION);
	}

	/* 清除Account表中数据 */
	public static void clear() {
		// Once this table is empty, getAccount returns null.
		clearTable("Account2");
	}
	
	/* 清除表数据 */
        public static void clearTable(String table) {
                // Goes through the overridden getter, so it receives the shared cached handle
                // rather than opening a new one.
                SQLiteDatabase db = instance.getWritableDatabase();
                // The table name is formatted straight into the SQL text, so it must be the exact
                // name of an existing table such as "Account2".
                db.execSQL(String.format("DELETE FROM %s", table));
                // sqlite_sequence holds the last AUTOINCREMENT value per table; setting it to 0
                // makes the next inserted row get _id 1 again. If the table has never had a row
                // inserted, no sequence row exists and nothing changes.
                db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = ?", new String[]{ table });
        }
	
	/**
	 * Only the first call creates the helper; later calls, even with a different context, keep the
	 * first one.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new AccountHelper(context);
		}
	}
	
	/**
	 * Returns the first Account2 row whose token is not null, copying each column by name, or null
	 * when no such row exists.
	 */
	public static Account getAccount() {
		SQLiteDatabase db = instance.getReadableDatabase();
		String sql = "SELECT userId,token,account_type,username,nickname,head,zone,phone,email"
				+ ",levelId,expired_at,balance FROM Account2 WHERE token IS NOT NULL;";
		Cursor cursor = db.rawQuery(sql, null);
		Account account = null;
		// Only one row is read; if several rows have a token, the rest are ignored.
		if(cursor.moveToNext()){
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
		// The cursor is closed on both paths, whether a row was found or not.
		cursor.close();
		return account;
	}
	
	/**
	 * Returns every BookCover row in query order; an empty table gives an empty list, never null.
	 */
	public static List<BookCoverEntity> getBookCovers() {
		List<BookCoverEntity> covers = new ArrayList<BookCoverEntity>();
		SQLiteDatabase db = instance.getReadableDatabase();
		String sql = "SELECT bookId, bookCoverImage FROM BookCover;";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			BookCoverEntity cover = new BookCoverEntity();
			cover.id = cursor.getInt(cursor.getColumnIndex("bookId"));
			cover.bookCover = cursor.getString(cursor.getColumnIndex("bookCoverImage"));
			covers.add(cover);
		}
		cursor.close();
		return covers;
	}
	
	/**
	 * 查询本地文件路径
	 */
	public static String getCoverPath(Context context, String uid) {
		
		// Queries the download records rather than this database; it returns the stored cover of
		// the book with this uid, or null when there is no such record.
		DownloadBookDao dao = new DownloadBookDao(context);
		
		DownloadBook downloadBook = dao.queryByBookUid(uid);
		if (downloadBook != null) {
			return downloadBook.getBookCover();
		}
		
		return null;
	}
	
	private void prepareDatabase(SQLiteDatabase db) {
	};

	/**
	 * Calls the superclass getters directly, because calling the overridden ones here would land
	 * back in this method. Both handles are opened in one step, so either getter fills both
	 * caches.
	 */
	private void initDatabases() {
		writeDatabase = super.getWritableDatabase();
		readDatabase = super.getReadableDatabase();
	}

	// 定义数据表
	public void createTables(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so running it again leaves existing tables and rows
		// untouched. SQLite does not enforce the lengths in varchar(32) or INTEGER(32); they only
		// set column type affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS Book(_id integer primary key autoincrement,"
				+ "bookId INTEGER(32),bookOrder INTEGER(32),volumeOrder INTEGER(32),bookCoverImage varchar(32),"
				+ "title varchar(32),volumeTitle varchar(32),author varchar(32),"
				+ "coverImage varchar(32),descriptor varchar(32),dialect varchar(32),recorder varchar(32),"
				+ "publisher varchar(32),price INTEGER(32),totalFileSize INTEGER(32),totalLength INTEGER(32),countOfSections INTEGER(32),"
				+ "countOfComments INTEGER(32),countOfShares INTEGER(32),isFavorite varchar(32),hasPurchased varchar(32),purchasedTime varchar(32),progress varchar(32));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Event("
				+ "_id integer primary key autoincrement,eventId INTEGER(32),eventPriority varchar(32),detail varchar(32),"
				+ "title varchar(32),subtitle varchar(32),"
				+ "createdAt varchar(32),cover varchar(32),creator varchar(32),"
				+ "countOfLikes INTEGER(32),countOfComments INTEGER(32),countOfFavorites INTEGER(32),audioFile INTEGER(32),audioLength INTEGER(32),audioSize INTEGER(32),"
				+ "isFavorite varchar(32),hasLiked varchar(32),eventTime varchar(32));");
		// Its columns must match the names getAccount reads by getColumnIndex, and they must also
		// match the copy of this schema in onUpgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS Account2 ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "userId INTEGER (32),"
				+ "token varchar (32),"
				+ "account_type varchar (32),"
				+ "username varchar (32),"
				+ "nickname varchar (32),"
				+ "head varchar (64),"
				+ "zone varchar (32),"
				+ "phone varchar (32),"
				+ "email varchar (32),"
				+ "levelId INTEGER (32),"
				+ "expired_at varchar (32),"
				+ "balance INTEGER (32)"
				+ ");");	
		db.execSQL("CREATE TABLE IF NOT EXISTS Section( _id integer primary key autoincrement, bookId INTEGER(32),"
				+ " fileSize INTEGER(32), sectionTitle varchar(32), sectionId INTEGER(32), price INTEGER(32),"
				+ " isFree varchar(32),  descriptor varchar(32),  length INTEGER(32), "
				+ " sectionNumber INTEGER(32), url varchar(32), hasPurchased varchar(32));");
		db.execSQL("CREATE TABLE IF NOT EXISTS History( _id integer primary key autoincrement, bookId INTEGER(32),"
				+ " sectionId INTEGER(32), volumeTitle varchar(32), coverImage varchar(32),"
				+ " sectionNumber INTEGER(32), offset INTEGER(32), progress INTEGER(32), lastModified varchar(32));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Level( _id integer primary key autoincrement, levelId INTEGER(32),"
				+ " levelOrder INTEGER(32), title varchar(32),"
				+ " descriptor varchar(32), price INTEGER(32), fullPrice INTEGER(32),"
				+ " discount INTEGER(32), duration INTEGER(32));");
		db.execSQL("CREATE TABLE IF NOT EXISTS BookmarksTo( _id integer primary key autoincrement, bookmarkId INTEGER(32),"
				+ "bookId INTEGER(32), sectionId INTEGER(32), offset INTEGER(32)," + " sectionTitle varchar(32), sectionNumber INTEGER(32),"
				+ " comment varchar(32), lastModified varchar(32));");
		db.execSQL("CREATE TABLE IF NOT EXISTS BookImage("
				+ "_id integer primary key autoincrement,"
				+ "bookId INTEGER(32),"
				+ "sectionId INTEGER(32),"
				+ "title varchar(32),"
				+ "offset varchar(32),"
				+ "descriptor varchar(32),"
				+ "url varchar(32)"
				+ ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS Download( _id integer primary key autoincrement, sectionId INTEGER(32),"
				+ " accountId INTEGER(32), localPath varchar(32));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Favorite ("
				+ " _id integer PRIMARY KEY AUTOINCREMENT,"
				+ " bookId INTEGER (32),"
				+ " eventId INTEGER (32),"
				+ " createdAt varchar (32)"
				+ ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS Purchased("
				+ " _id integer primary key autoincrement,"
				+ " bookId INTEGER(32),"
				+ " purchasedTime varchar(32)"
				+ ");");
		// Holds the rows that getBookCovers returns.
		db.execSQL("CREATE TABLE IF NOT EXISTS BookCover ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "bookId INTEGER (32),"
				+ "bookCoverImage varchar (32)"
				+ ");");
	}

	/**
	 * Returns the cached handle; the first call from either getter opens both.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {

		if (readDatabase == null) {
			initDatabases();
		}

		return readDatabase;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {

		if (writeDatabase == null) {
			initDatabases();
		}

		return writeDatabase;
	}

	/**
	 * Runs only when the database file does not yet exist. An exception is printed and swallowed,
	 * so tables after the failing statement are not created, yet opening still succeeds.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			prepareDatabase(db);
			createTables(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // Moving to version 2 drops the old Account table and adds Account2 and BookCover. Old
	        // rows are not copied, so getAccount returns null until a new account row is
	        // written. Other tables are left as they are.
	        if(newVersion==2) {
        	        Log.e("TAG","更新数据库表");
						// The old Account table's rows are dropped here, not migrated.
						db.execSQL("DROP TABLE IF EXISTS Account;");
                	// Same Account2 schema as createTables, so upgraded and fresh installs hold
                	// the same columns; a change to one copy must be made to the other.
                	db.execSQL("CREATE TABLE IF NOT EXISTS Account2 ("
                        	+ "_id integer PRIMARY KEY AUTOINCREMENT,"
                        	+ "userId INTEGER (32),"
                        	+ "token varchar (32),"
                        	+ "account_type varchar (32),"
                        	+ "username varchar (32),"
                        	+ "nickname varchar (32),"
                        	+ "head varchar (64),"
                       		+ "zone varchar (32),"
                        	+ "phone varchar (32),"
                        	+ "email varchar (32),"
                        	+ "levelId INTEGER (32),"
                        	+ "expired_at varchar (32),"
                        	+ "balance INTEGER (32)"
                        	+ ");");
                	db.execSQL("CREATE TABLE IF NOT EXISTS BookCover ("
                        	+ "_id integer PRIMARY KEY AUTOINCREMENT,"
                        	+ "bookId INTEGER (32),"
                        	+ "bookCoverImage varchar (32)"
                        	+ ");");
		}
	}

}
