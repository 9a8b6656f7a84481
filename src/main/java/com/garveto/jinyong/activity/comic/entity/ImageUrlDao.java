/*
 * Maps ImageUrl objects to rows of the IMAGE_URL table and back for greenDAO's AbstractDao.
 * Properties fixes each field's column position. createTable and dropTable manage the table. The
 * bindValues pair writes an object's fields into an insert or update statement at position ordinal
 * plus one, and the readEntity pair reads a cursor row back at offset plus ordinal. The lazy field
 * of ImageUrl has no column, so it is neither written nor read here.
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
 * DAO for table "IMAGE_URL". Ids are given by the caller, not generated.
 */
public class ImageUrlDao extends AbstractDao<ImageUrl, Long> {

    public static final String TABLENAME = "IMAGE_URL";

    /**
     * Properties of entity ImageUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It must match the column's place in createTable and
         * the indexes used in bindValues and readEntity; for example Url, ordinal 3, is bound at 4
         * and read at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ComicChapter = new Property(1, long.class, "comicChapter", false, "COMIC_CHAPTER");
        public final static Property Num = new Property(2, int.class, "num", false, "NUM");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Chapter = new Property(4, String.class, "chapter", false, "CHAPTER");
    }


    public ImageUrlDao(DaoConfig config) {
        super(config);
    }

    public ImageUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is INTEGER PRIMARY KEY without AUTOINCREMENT, so a row inserted with a
        // null id gets a rowid from SQLite that may repeat the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_URL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMIC_CHAPTER\" INTEGER NOT NULL," + // 1: comicChapter
                "\"NUM\" INTEGER NOT NULL," + // 2: num
                "\"URL\" TEXT," + // 3: url
                "\"CHAPTER\" TEXT );"); // 4: chapter
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_URL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageUrl entity) {
        // Bindings are cleared first because statements are reused; a null id, url or chapter is
        // then left unbound and stored as NULL instead of keeping the previous object's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // COMIC_CHAPTER and NUM are NOT NULL and are always bound from primitives, so they hold 0
        // when never set.
        stmt.bindLong(2, entity.getComicChapter());

        stmt.bindLong(3, entity.getNum());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(5, chapter);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageUrl entity) {
        // Same bindings as the DatabaseStatement variant, position for position; both must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getComicChapter());

        stmt.bindLong(3, entity.getNum());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(5, chapter);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, returning null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ImageUrl readEntity(Cursor cursor, int offset) {
        ImageUrl entity = new ImageUrl();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImageUrl entity, int offset) {
        // Nullable columns are checked with isNull first. COMIC_CHAPTER and NUM are read directly,
        // because NOT NULL keeps them from ever being NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComicChapter(cursor.getLong(offset + 1));
        entity.setNum(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapter(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(ImageUrl entity, long rowId) {
        // Copies the rowid SQLite used into the object, so it carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImageUrl entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ImageUrl entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
