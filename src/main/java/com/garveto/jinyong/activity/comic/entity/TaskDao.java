/*
 * Maps Task objects to and from the TASK table of the greenDAO session. One column order is shared
 * by every method here: the Properties ordinals, the columns in createTable, the 1-based bind
 * slots in bindValues (ordinal + 1) and the cursor offsets in readEntity (offset + ordinal). Only
 * id, key, path, title, progress and max are stored. A Task's source, cid and state never reach
 * the table.
 */
package com.garveto.jinyong.activity.comic.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "TASK".
 */
public class TaskDao extends AbstractDao<Task, Long> {

    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key. Each ordinal must match both its column's place in
         * createTable and its cursor index in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, long.class, "key", false, "KEY");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Progress = new Property(4, int.class, "progress", false, "PROGRESS");
        public final static Property Max = new Property(5, int.class, "max", false, "MAX");
    }


    public TaskDao(DaoConfig config) {
        super(config);
    }

    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TASK", so
        // calling it when the table exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" INTEGER NOT NULL," + // 1: key
                "\"PATH\" TEXT," + // 2: path
                "\"TITLE\" TEXT," + // 3: title
                "\"PROGRESS\" INTEGER NOT NULL," + // 4: progress
                "\"MAX\" INTEGER NOT NULL );"); // 5: max
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        // Clearing first leaves a null id, path or title unbound, which stores SQL NULL, when the
        // statement was bound for another task before. With no id bound, an insert lets
        // AUTOINCREMENT pick the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getKey());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        // Progress and max are primitives, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(5, entity.getProgress());

        stmt.bindLong(6, entity.getMax());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getKey());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        stmt.bindLong(5, entity.getProgress());

        stmt.bindLong(6, entity.getMax());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row. For example, offset 6
        // reads the id from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Task readEntity(Cursor cursor, int offset) {
        Task entity = new Task();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Only the stored columns are set. The transient source, cid and state keep whatever the
        // entity held, which is 0 or null for one built by readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.getLong(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setMax(cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        // The row id given by the insert becomes the task's id, so a later update or delete finds
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Task entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Task entity) {
        // A task without an id has never been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update on stored tasks, which TaskManager.update relies on.
        return true;
    }

}
