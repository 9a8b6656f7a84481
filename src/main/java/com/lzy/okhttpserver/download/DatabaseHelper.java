/*
 * Provides one process-wide ORMLite helper for the download database, creating the four download
 * tables on a fresh install and migrating older schemas one version at a time. Callers get the
 * instance through getHelper and their Daos through getDao, which keeps one Dao per entity class
 * name. onUpgrade walks from the stored version up to VERSION and runs the matching updata method
 * for each step. Each migration runs inside its own database transaction and uses the rename
 * constants to move old tables aside before copying their rows into freshly created ones.
 */
package com.lzy.okhttpserver.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lzy.okhttpserver.L;
import com.lzy.okhttpserver.download.dao.DownloadBook;
import com.lzy.okhttpserver.download.dao.DownloadEBook;
import com.lzy.okhttpserver.download.dao.DownloadInfo;
import com.lzy.okhttpserver.download.dao.DownloadSection;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TABLE_NAME = "okhttputils_server.db";      //数据库名称
    /**
     * Raising this triggers onUpgrade on existing installs; each new version needs a case there
     * that migrates from the version before it.
     */
    private static final int VERSION = 4;                               //数据库版本

    /**
     * These names must match the rename targets below, because the DROP constants and the
     * insert-select statements in the updata methods read from tables with exactly these names.
     */
    private static final String TEMP_DOWNLOAD_NAME = "temp_DownloadInfo";
    private static final String TEMP_DownloadBook_NAME = "temp_DownloadBook";
    private static final String TEMP_DownloadSection_NAME = "temp_DownloadSection";
    private static final String TEMP_DownloadEBook_NAME = "temp_DownloadEBook";
    public static final String DROP_TEMP_TABLE = "DROP TABLE " + TEMP_DOWNLOAD_NAME;
    public static final String DROP_TEMP_DownloadBook_TABLE = "DROP TABLE " + TEMP_DownloadBook_NAME;
    public static final String DROP_TEMP_DownloadSection_TABLE = "DROP TABLE " + TEMP_DownloadSection_NAME;
    public static final String DROP_TEMP_DownloadEBook_TABLE = "DROP TABLE " + TEMP_DownloadEBook_NAME;


    //重命名临时表名
    public static final String TEMP_SQL_CREATE_TABLE_SUBSCRIBE = "alter table DownloadInfo rename to temp_DownloadInfo";
    //重命名临时表名
    public static final String TEMP_SQL_CREATE_TABLE_DownloadBook = "alter table DownloadBook rename to temp_DownloadBook";
    public static final String TEMP_SQL_CREATE_TABLE_DownloadSection = "alter table DownloadSection rename to temp_DownloadSection";
    public static final String TEMP_SQL_CREATE_TABLE_DownloadEBook = "alter table DownloadEBook rename to temp_DownloadEBook";

    /**
     * Created lazily by getHelper and shared by every caller.
     */
    private static DatabaseHelper instance;
    /**
     * Daos cached by full class name: download.db and the dao package both have a DownloadInfo,
     * DownloadBook and DownloadEBook.
     */
    private Map<String, Dao> daos = new HashMap<>();

    private DatabaseHelper(Context context) {
        super(context, TABLE_NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            //更新方法千万不要写错了
            L.e("onCreate");
            Log.e("onUpgrade", "执行完成");
            // Builds the current layout of all four tables directly, so a fresh install never runs
            // any updata step.
            TableUtils.createTable(connectionSource, DownloadInfo.class);
            TableUtils.createTable(connectionSource, DownloadBook.class);
            TableUtils.createTable(connectionSource, DownloadSection.class);
            TableUtils.createTable(connectionSource, DownloadEBook.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.e("onUpgrade", "更新");
        try {
            L.e("onUpgrade");
            // each iteration applies exactly one migration step
            for (int i = oldVersion; i < newVersion; i++) {
                L.e("onUpgrade" + oldVersion);
                switch (i) {
                    case 1:
                        updata1(database, connectionSource);
                        break;
                    case 2:
                        updata2(database, connectionSource);
                        break;
                    case 3:
                        updata3(database, connectionSource);
                        break;
                }
            }
        } catch (SQLException e) {
            // A failing step is printed and swallowed, and the loop is left, so the later steps
            // are not run.
            e.printStackTrace();
        }
    }

    /**
     * Adds separate Uid columns. Each table is renamed to its temp name, recreated from its
     * current entity class, refilled with the old id copied into both the id column and the new
     * Uid column, and then its temp table is dropped.
     */
    private void updata3(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        database.beginTransaction();
        try {
        Dao<DownloadBook, Integer> dao = null;
        dao = getDao(DownloadBook.class);
        dao.executeRawNoArgs(TEMP_SQL_CREATE_TABLE_DownloadBook);
        TableUtils.createTable(connectionSource, DownloadBook.class);
        getDao(DownloadBook.class).executeRawNoArgs("insert into DownloadBook (bookUid, bookId ," +
                "totalfilesize,countofsections,bookCover,bookTitle ) select bookId,bookId,totalfilesize " +
                ",countofsections,bookCover,bookTitle from temp_DownloadBook");
        getDao(DownloadBook.class).executeRawNoArgs(DROP_TEMP_DownloadBook_TABLE);
        Dao<DownloadSection, Integer> dao4 = null;
        dao4 = getDao(DownloadSection.class);
        dao4.executeRawNoArgs(TEMP_SQL_CREATE_TABLE_DownloadSection);
        TableUtils.createTable(connectionSource, DownloadSection.class);
        getDao(DownloadSection.class).executeRawNoArgs("insert into DownloadSection (sectionUid,sectionId" +
                ",sectionTitle,number,isfree,bookUid,url) select sectionId, sectionId,sectionTitle,number," +
                "isfree,bookId,url from temp_DownloadSection");
        getDao(DownloadSection.class).executeRawNoArgs(DROP_TEMP_DownloadSection_TABLE);

        Dao<DownloadEBook, Integer> dao5 = null;
        dao5 = getDao(DownloadEBook.class);
        dao5.executeRawNoArgs(TEMP_SQL_CREATE_TABLE_DownloadEBook);
        TableUtils.createTable(connectionSource, DownloadEBook.class);
        getDao(DownloadEBook.class).executeRawNoArgs("insert into DownloadEBook (bookId,bookUid,totalfilesize" +
                ",bookCover,bookTitle) select bookId,bookId,totalfilesize,bookCover,bookTitle from temp_DownloadEBook");
        getDao(DownloadEBook.class).executeRawNoArgs(DROP_TEMP_DownloadEBook_TABLE);
        Dao<DownloadInfo, Integer> dao2 = null;
        dao2 = getDao(DownloadInfo.class);
        dao2.executeRawNoArgs(TEMP_SQL_CREATE_TABLE_SUBSCRIBE);
        TableUtils.createTable(connectionSource, DownloadInfo.class);
        // DownloadInfo's old bookId, sectionId and ebookId become bookUid, sectionUid and
        // ebookUid, so each download still points at the Uids given to its book, section and ebook
        // above.
        getDao(DownloadInfo.class).executeRawNoArgs("insert into DownloadInfo (id,url,targetFolder,targetPath" +
                ",fileName,progress,totalLength,downloadLength,networkSpeed,state,bookUid,sectionUid,ebookUid,download_type) " +
                "select id,url,targetFolder,targetPath,fileName," +
                "progress,totalLength,downloadLength,networkSpeed,state,bookId,sectionId,ebookId,download_type " +
                "from temp_DownloadInfo");
        getDao(DownloadInfo.class).executeRawNoArgs(DROP_TEMP_TABLE);
        // Reached only when every statement succeeded; if any step throws, endTransaction in
        // finally ends the transaction without marking it successful.
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
    }

    /**
     * Adds the ebook table and an INTEGER ebookId column on DownloadInfo; createTableIfNotExists
     * lets this step pass even when the ebook table already exists.
     */
    private void updata2(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        database.beginTransaction();
        try {
        TableUtils.createTableIfNotExists(connectionSource, DownloadEBook.class);
        getDao(DownloadInfo.class).executeRawNoArgs("ALTER TABLE 'DownloadInfo' ADD  'ebookId' INTEGER");
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
    }

    /**
     * Splits the single old DownloadInfo table into separate book, section and download tables,
     * keeping the old row ids for the downloads.
     */
    private void updata1(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        database.beginTransaction();
        try {
        Dao<DownloadInfo, Integer> dao2 = null;
        dao2 = getDao(DownloadInfo.class);
        dao2.executeRawNoArgs(TEMP_SQL_CREATE_TABLE_SUBSCRIBE);
        TableUtils.createTable(connectionSource, DownloadInfo.class);
        TableUtils.createTable(connectionSource, DownloadSection.class);
        TableUtils.createTable(connectionSource, DownloadBook.class);

        // One book row per bookId is taken from the old row with the smallest id: if rows 3 and 7
        // share bookId 12, only row 3's cover, title and sizes are kept.
        getDao(DownloadBook.class).executeRawNoArgs("insert into DownloadBook" +
                " ( bookId ,totalfilesize,countofsections,bookCover,bookTitle ) select bookId,totalfilesize " +
                ",countofsections,bookCover,bookTitle from temp_DownloadInfo"
                + " where id in (select min(id) from temp_DownloadInfo group by bookId)");
        // Every old row yields one section row, with no grouping, so a section appears once per
        // old download row.
        getDao(DownloadSection.class).executeRawNoArgs("insert into DownloadSection" +
                " (sectionId,sectionTitle,number,isfree,bookId,url) select " +
                " sectionId,sectionTitle,number,isfree,bookId,url from temp_DownloadInfo");
        getDao(DownloadInfo.class).executeRawNoArgs("insert into DownloadInfo (id,url,targetFolder,targetPath" +
                ",fileName,progress,totalLength,downloadLength,networkSpeed,state,bookId,sectionId) " +
                "select id,url,targetFolder,targetPath,fileName," +
                "progress,totalLength,downloadLength,networkSpeed,state,bookId,sectionId " +
                "from temp_DownloadInfo");
        getDao(DownloadInfo.class).executeRawNoArgs(DROP_TEMP_TABLE);
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        // Keeping only the application context means the singleton does not hold on to a caller's
        // Activity or Service.
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getName();
        // A key that maps to null falls through to creating a new Dao, which then replaces the
        // null entry.
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * 释放数据库连接
     */
    @Override
    public void close() {
        // Closes the connection through the parent ORMLite helper.
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
            dao = null;
        }
    }

}
