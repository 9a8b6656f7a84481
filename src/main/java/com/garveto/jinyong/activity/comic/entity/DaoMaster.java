/*
 * Defines the greenDAO schema at version 13 for seven entity tables and builds sessions over one
 * database. Constructing a DaoMaster registers a DaoConfig for each DAO class, and newSession
 * hands that config map to DaoSession, which copies it. The static create and drop helpers run
 * each DAO's table statement and are what the open helpers call. onCreate builds all tables on a
 * fresh database. DevOpenHelper's onUpgrade drops and rebuilds them, so stored rows are lost
 * whenever the stored version is older than 13.
 */
package com.garveto.jinyong.activity.comic.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every OpenHelper and to the AbstractDaoMaster constructor; raising it makes a
     * database opened through DevOpenHelper go through onUpgrade, which wipes its tables.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is forwarded unchanged to each DAO's createTable; with true, a database that
        // already has some of these tables gets only the missing ones created.
        ChapterDao.createTable(db, ifNotExists);
        ComicDao.createTable(db, ifNotExists);
        ImageUrlDao.createTable(db, ifNotExists);
        MarkDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        TagRefDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables absent from the database are skipped instead of raising an
        // error, which lets onUpgrade run on a database whose older schema lacks some tables.
        ChapterDao.dropTable(db, ifExists);
        ComicDao.dropTable(db, ifExists);
        ImageUrlDao.dropTable(db, ifExists);
        MarkDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        TagRefDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
    }

    /**
     * Fixes the version passed to the platform helper at SCHEMA_VERSION and supplies table
     * creation; subclasses decide what an upgrade does, DevOpenHelper being the one shown.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists can be false because onCreate runs only for a database with no stored
            // version, where none of the tables exist yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come before onCreate, since onCreate creates tables with ifNotExists
            // false and leftover tables would make it fail. Example: a file at version 12 opened
            // here loses all its rows and ends at version 13 with empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens or creates the named database for writing through DevOpenHelper and returns a session
     * with the default Session identity scope; the helper is not kept, so the caller gets only the
     * session.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database interface so both constructors
        // share the registration below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registerDaoClass builds the DaoConfig that DaoSession later looks up by class; a
        // DAO left out here would make that lookup return null.
        registerDaoClass(ChapterDao.class);
        registerDaoClass(ComicDao.class);
        registerDaoClass(ImageUrlDao.class);
        registerDaoClass(MarkDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(TagRefDao.class);
        registerDaoClass(TaskDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so reading the same row twice returns
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None to skip entity
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
