/*
 * Maps Comic objects to rows of the COMIC table for greenDAO. createTable and dropTable manage the
 * schema, the two bindValues overloads copy an entity into a statement for insert or update, and
 * readEntity copies a cursor row back into a new or existing Comic. All of them share one column
 * order, the Properties ordinals 0 to 14: column n is at cursor offset n and in statement slot
 * n+1. Comic's subtitle and offset are transient and have no column, so they never reach the table
 * and are not restored from it.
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
 * DAO for table "COMIC". One row per comic opened, read or downloaded.
 */
public class ComicDao extends AbstractDao<Comic, Long> {

    /**
     * Table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "COMIC";

    /**
     * Properties of entity Comic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key. The ordinals match readEntity's offsets and are one
         * below the bind slots; for example, Last is ordinal 10, offset+10 and slot 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Source = new Property(1, int.class, "source", false, "SOURCE");
        public final static Property Cid = new Property(2, String.class, "cid", false, "CID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property Highlight = new Property(5, boolean.class, "highlight", false, "HIGHLIGHT");
        public final static Property Local = new Property(6, boolean.class, "local", false, "LOCAL");
        /**
         * Favorite, History and Download are declared as Long, so a missing time is kept as null
         * rather than 0.
         */
        public final static Property Favorite = new Property(7, Long.class, "favorite", false, "FAVORITE");
        public final static Property History = new Property(8, Long.class, "history", false, "HISTORY");
        public final static Property Download = new Property(9, Long.class, "download", false, "DOWNLOAD");
        public final static Property Last = new Property(10, String.class, "last", false, "LAST");
        /**
         * Page is an Integer, so a NULL PAGE comes back as null; ComicBookItem then turns null
         * into page number 0.
         */
        public final static Property Page = new Property(11, Integer.class, "page", false, "PAGE");
        public final static Property Chapter = new Property(12, String.class, "chapter", false, "CHAPTER");
        public final static Property Intro = new Property(13, String.class, "intro", false, "INTRO");
        public final static Property Author = new Property(14, String.class, "author", false, "AUTHOR");
    }


    public ComicDao(DaoConfig config) {
        super(config);
    }

    public ComicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing COMIC table keeps its old columns, and a changed
        // column list here does not reach it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only SOURCE, HIGHLIGHT and LOCAL are NOT NULL besides the key, matching the three
        // primitive fields. FAVORITE, HISTORY, DOWNLOAD and PAGE are INTEGER columns that can hold
        // NULL, matching the Long and Integer fields.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SOURCE\" INTEGER NOT NULL," + // 1: source
                "\"CID\" TEXT," + // 2: cid
                "\"TITLE\" TEXT," + // 3: title
                "\"COVER\" TEXT," + // 4: cover
                "\"HIGHLIGHT\" INTEGER NOT NULL," + // 5: highlight
                "\"LOCAL\" INTEGER NOT NULL," + // 6: local
                "\"FAVORITE\" INTEGER," + // 7: favorite
                "\"HISTORY\" INTEGER," + // 8: history
                "\"DOWNLOAD\" INTEGER," + // 9: download
                "\"LAST\" TEXT," + // 10: last
                "\"PAGE\" INTEGER," + // 11: page
                "\"CHAPTER\" TEXT," + // 12: chapter
                "\"INTRO\" TEXT," + // 13: intro
                "\"AUTHOR\" TEXT );"); // 14: author
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQL error instead of a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Comic entity) {
        // Cleared first because the statement is reused between comics. Otherwise a slot left
        // unbound for a null field would keep the previous comic's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // source is an int, so it is always bound; a comic never set to a source is stored as 0.
        stmt.bindLong(2, entity.getSource());

        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        // Booleans are stored as 1L or 0L; readEntity reads any non-zero value back as true.
        stmt.bindLong(6, entity.getHighlight() ? 1L: 0L);

        stmt.bindLong(7, entity.getLocal() ? 1L: 0L);

        Long favorite = entity.getFavorite();
        // Each of the three time fields is bound only when it is non-null, so the column stays
        // NULL rather than holding 0.
        if (favorite != null) {
            stmt.bindLong(8, favorite);
        }

        Long history = entity.getHistory();
        if (history != null) {
            stmt.bindLong(9, history);
        }

        Long download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(10, download);
        }

        String last = entity.getLast();
        if (last != null) {
            stmt.bindString(11, last);
        }

        Integer page = entity.getPage();
        // The Integer page is unboxed into bindLong only after the null check; unboxing a null
        // page would throw.
        if (page != null) {
            stmt.bindLong(12, page);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(13, chapter);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(14, intro);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(15, author);
        }
    }

    /**
     * Binds the same fifteen slots as the DatabaseStatement overload, for the plain Android
     * statement type, so any column change must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Comic entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getSource());

        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        stmt.bindLong(6, entity.getHighlight() ? 1L: 0L);

        stmt.bindLong(7, entity.getLocal() ? 1L: 0L);

        Long favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(8, favorite);
        }

        Long history = entity.getHistory();
        if (history != null) {
            stmt.bindLong(9, history);
        }

        Long download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(10, download);
        }

        String last = entity.getLast();
        if (last != null) {
            stmt.bindString(11, last);
        }

        Integer page = entity.getPage();
        if (page != null) {
            stmt.bindLong(12, page);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(13, chapter);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(14, intro);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(15, author);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; _id is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Comic readEntity(Cursor cursor, int offset) {
        Comic entity = new Comic();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Comic entity, int offset) {
        // Nullable columns go through isNull first, so a NULL comes back as null instead of 0 or
        // an empty value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // SOURCE is NOT NULL and is read directly.
        entity.setSource(cursor.getInt(offset + 1));
        entity.setCid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHighlight(cursor.getShort(offset + 5) != 0);
        entity.setLocal(cursor.getShort(offset + 6) != 0);
        entity.setFavorite(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setHistory(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDownload(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLast(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // The null check keeps a missing page apart from a stored page 0.
        entity.setPage(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setChapter(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIntro(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAuthor(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(Comic entity, long rowId) {
        // After an insert, the new row id (for example 42) is written into the comic, so later
        // updates and deletes of that object target row 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Comic entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Comic entity) {
        // A null id means the comic has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing COMIC rows in place from changed Comic objects.
        return true;
    }

}
