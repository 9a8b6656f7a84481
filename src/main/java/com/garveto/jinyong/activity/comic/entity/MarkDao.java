/*
 * Maps Mark objects to rows of the MARK table and back for greenDAO's AbstractDao. Each field has
 * a fixed ordinal in Properties. bindValues writes field n at statement position n plus one,
 * readEntity reads it at offset plus n, and createTable lays the columns out in the same order, so
 * all of them must change together. After an insert the key is written back into the Mark.
 * comicMarkCount has no column.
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
 * DAO for table "MARK". MarkManager also queries it with raw SQL by these column names.
 */
public class MarkDao extends AbstractDao<Mark, Long> {

    public static final String TABLENAME = "MARK";

    /**
     * Properties of entity Mark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 follow the column order of createTable; for example Time, ordinal 10,
         * is bound at 11 and read at offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ComicId = new Property(1, String.class, "comicId", false, "COMIC_ID");
        public final static Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Page = new Property(3, int.class, "page", false, "PAGE");
        public final static Property ComicTitle = new Property(4, String.class, "comicTitle", false, "COMIC_TITLE");
        public final static Property ChapterTitle = new Property(5, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property Cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property ComiccId = new Property(7, Long.class, "comiccId", false, "COMICC_ID");
        public final static Property Detail = new Property(8, String.class, "detail", false, "DETAIL");
        public final static Property Total = new Property(9, int.class, "total", false, "TOTAL");
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
        public final static Property Author = new Property(11, String.class, "author", false, "AUTHOR");
    }


    public MarkDao(DaoConfig config) {
        super(config);
    }

    public MarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the text becomes CREATE TABLE IF NOT EXISTS "MARK" (...), which
        // leaves an existing table alone; with false the statement fails if MARK already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from handing out the id of a deleted mark again. PAGE, TOTAL
        // and TIME are NOT NULL to match their primitive fields; the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMIC_ID\" TEXT," + // 1: comicId
                "\"CHAPTER_ID\" TEXT," + // 2: chapterId
                "\"PAGE\" INTEGER NOT NULL," + // 3: page
                "\"COMIC_TITLE\" TEXT," + // 4: comicTitle
                "\"CHAPTER_TITLE\" TEXT," + // 5: chapterTitle
                "\"COVER\" TEXT," + // 6: cover
                "\"COMICC_ID\" INTEGER," + // 7: comiccId
                "\"DETAIL\" TEXT," + // 8: detail
                "\"TOTAL\" INTEGER NOT NULL," + // 9: total
                "\"TIME\" INTEGER NOT NULL," + // 10: time
                "\"AUTHOR\" TEXT );"); // 11: author
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mark entity) {
        // Bindings are cleared because statements are reused. A null field is then left unbound,
        // which SQLite stores as NULL, instead of keeping the value of the previous Mark.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String comicId = entity.getComicId();
        if (comicId != null) {
            stmt.bindString(2, comicId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        // Primitive fields are bound unconditionally, so an unset page is stored as 0.
        stmt.bindLong(4, entity.getPage());

        String comicTitle = entity.getComicTitle();
        if (comicTitle != null) {
            stmt.bindString(5, comicTitle);
        }

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(6, chapterTitle);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }

        // COMICC_ID is the only nullable integer column, so among the numbers it alone gets a null
        // check.
        Long comiccId = entity.getComiccId();
        if (comiccId != null) {
            stmt.bindLong(8, comiccId);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(9, detail);
        }

        stmt.bindLong(10, entity.getTotal());

        stmt.bindLong(11, entity.getTime());

        // Position 12 is the last column; for an update, AbstractDao binds the key at 13, after
        // these.
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(12, author);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mark entity) {
        // Mirrors the DatabaseStatement variant position for position; a change to one must be
        // made in the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String comicId = entity.getComicId();
        if (comicId != null) {
            stmt.bindString(2, comicId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        stmt.bindLong(4, entity.getPage());

        String comicTitle = entity.getComicTitle();
        if (comicTitle != null) {
            stmt.bindString(5, comicTitle);
        }

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(6, chapterTitle);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }

        Long comiccId = entity.getComiccId();
        if (comiccId != null) {
            stmt.bindLong(8, comiccId);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(9, detail);
        }

        stmt.bindLong(10, entity.getTotal());

        stmt.bindLong(11, entity.getTime());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(12, author);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, returning null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Mark readEntity(Cursor cursor, int offset) {
        Mark entity = new Mark();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Mark entity, int offset) {
        // offset is where MARK's columns begin in the cursor. It is above 0 when the row shares
        // the cursor with other tables' columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // NOT NULL columns are read without an isNull check, since getInt on them cannot meet
        // NULL.
        entity.setPage(cursor.getInt(offset + 3));
        entity.setComicTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL COMICC_ID becomes null rather than 0, so a mark without a comic row can still be
        // told apart.
        entity.setComiccId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDetail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTotal(cursor.getInt(offset + 9));
        entity.setTime(cursor.getLong(offset + 10));
        entity.setAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(Mark entity, long rowId) {
        // Stores the rowid SQLite chose, so the same Mark can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Mark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Mark entity) {
        // Dereferences entity without a null check, unlike getKey, so a null Mark throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
