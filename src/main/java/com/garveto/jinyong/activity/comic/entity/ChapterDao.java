/*
 * Maps Chapter objects to rows of the CHAPTER table for greenDAO. createTable and dropTable manage
 * the schema, the bindValues overloads copy an entity into a statement for insert or update, and
 * readEntity copies a cursor row back into an entity. Every part relies on one column order, the
 * Properties ordinals 0 to 11: column n sits at cursor offset n and in statement slot n+1.
 * Nullable object fields are bound only when they are non-null, while primitive fields are always
 * bound. Chapter's state has no column here.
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
 * DAO for table "CHAPTER".
 */
public class ChapterDao extends AbstractDao<Chapter, Long> {

    public static final String TABLENAME = "CHAPTER";

    /**
     * Properties of entity Chapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key. The ordinals match the cursor offsets in readEntity and
         * are one less than the bind slots; for example, Path is ordinal 3, offset+3 and slot 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SourceComic = new Property(1, Long.class, "sourceComic", false, "SOURCE_COMIC");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property Complete = new Property(5, boolean.class, "complete", false, "COMPLETE");
        public final static Property Download = new Property(6, boolean.class, "download", false, "DOWNLOAD");
        public final static Property Tid = new Property(7, long.class, "tid", false, "TID");
        public final static Property Price = new Property(8, int.class, "price", false, "PRICE");
        public final static Property Has_purchased = new Property(9, boolean.class, "has_purchased", false, "HAS_PURCHASED");
        public final static Property Is_free = new Property(10, boolean.class, "is_free", false, "IS_FREE");
        public final static Property Pages = new Property(11, int.class, "pages", false, "PAGES");
    }


    public ChapterDao(DaoConfig config) {
        super(config);
    }

    public ChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing CHAPTER table is left untouched, so a changed column
        // list here does not reach it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, SOURCE_COMIC, TITLE and PATH may hold NULL, matching the Long and String
        // fields. The eight primitive fields map to NOT NULL columns. AUTOINCREMENT stops SQLite
        // from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SOURCE_COMIC\" INTEGER," + // 1: sourceComic
                "\"TITLE\" TEXT," + // 2: title
                "\"PATH\" TEXT," + // 3: path
                "\"COUNT\" INTEGER NOT NULL," + // 4: count
                "\"COMPLETE\" INTEGER NOT NULL," + // 5: complete
                "\"DOWNLOAD\" INTEGER NOT NULL," + // 6: download
                "\"TID\" INTEGER NOT NULL," + // 7: tid
                "\"PRICE\" INTEGER NOT NULL," + // 8: price
                "\"HAS_PURCHASED\" INTEGER NOT NULL," + // 9: has_purchased
                "\"IS_FREE\" INTEGER NOT NULL," + // 10: is_free
                "\"PAGES\" INTEGER NOT NULL );"); // 11: pages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQL error rather than a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chapter entity) {
        // Cleared first because a statement can be reused for many entities. Without this, a slot
        // that this chapter leaves unbound, such as a null title, would keep the previous
        // chapter's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long sourceComic = entity.getSourceComic();
        if (sourceComic != null) {
            stmt.bindLong(2, sourceComic);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        // Primitive fields are always bound, which is what their NOT NULL columns need.
        stmt.bindLong(5, entity.getCount());

        // Booleans are stored as 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getComplete() ? 1L: 0L);

        stmt.bindLong(7, entity.getDownload() ? 1L: 0L);

        stmt.bindLong(8, entity.getTid());

        stmt.bindLong(9, entity.getPrice());

        stmt.bindLong(10, entity.getHas_purchased() ? 1L: 0L);

        stmt.bindLong(11, entity.isIs_free() ? 1L: 0L);

        stmt.bindLong(12, entity.getPages());
    }

    /**
     * Binds the same twelve slots as the DatabaseStatement overload, for the plain Android
     * statement type, so a change to one overload must be copied into the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Chapter entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long sourceComic = entity.getSourceComic();
        if (sourceComic != null) {
            stmt.bindLong(2, sourceComic);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        stmt.bindLong(5, entity.getCount());

        stmt.bindLong(6, entity.getComplete() ? 1L: 0L);

        stmt.bindLong(7, entity.getDownload() ? 1L: 0L);

        stmt.bindLong(8, entity.getTid());

        stmt.bindLong(9, entity.getPrice());

        stmt.bindLong(10, entity.getHas_purchased() ? 1L: 0L);

        stmt.bindLong(11, entity.isIs_free() ? 1L: 0L);

        stmt.bindLong(12, entity.getPages());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        Chapter entity = new Chapter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        // Nullable columns are checked with isNull first, so a NULL stays null instead of being
        // read as a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSourceComic(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // NOT NULL columns are read directly, without a null check.
        entity.setCount(cursor.getInt(offset + 4));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false.
        entity.setComplete(cursor.getShort(offset + 5) != 0);
        entity.setDownload(cursor.getShort(offset + 6) != 0);
        entity.setTid(cursor.getLong(offset + 7));
        entity.setPrice(cursor.getInt(offset + 8));
        entity.setHas_purchased(cursor.getShort(offset + 9) != 0);
        entity.setIs_free(cursor.getShort(offset + 10) != 0);
        entity.setPages(cursor.getInt(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(Chapter entity, long rowId) {
        // After an insert, the new row id (for example 17) is written into the entity, so a later
        // update or delete of the same object targets row 17.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chapter entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Chapter entity) {
        // A null id means the chapter has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing CHAPTER rows in place from changed Chapter objects.
        return true;
    }

}
