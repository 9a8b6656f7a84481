/*
 * Maps TagRef objects, each linking a tag id to a comic id, to rows of the TAG_REF table and back
 * for greenDAO's AbstractDao. Properties fixes each field's ordinal. bindValues writes a field at
 * statement position ordinal plus one, and readEntity reads it at offset plus ordinal. Only the
 * key can be NULL; both link columns are NOT NULL.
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
 * DAO for table "TAG_REF".
 */
public class TagRefDao extends AbstractDao<TagRef, Long> {

    public static final String TABLENAME = "TAG_REF";

    /**
     * Properties of entity TagRef.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TID and CID are plain longs. Ordinal 1 is bound at 2 and read at offset + 1; ordinal 2
         * is bound at 3 and read at offset + 2.
         */
        public final static Property Tid = new Property(1, long.class, "tid", false, "TID");
        public final static Property Cid = new Property(2, long.class, "cid", false, "CID");
    }


    public TagRefDao(DaoConfig config) {
        super(config);
    }

    public TagRefDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because TID and CID are NOT NULL, a TagRef always stores both links, as 0 when a field
        // was never set. AUTOINCREMENT keeps the ids of deleted links from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"TAG_REF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TID\" INTEGER NOT NULL," + // 1: tid
                "\"CID\" INTEGER NOT NULL );"); // 2: cid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG_REF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TagRef entity) {
        // Bindings are cleared because statements are reused. Only a null id is left unbound, so
        // SQLite picks the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getTid());

        stmt.bindLong(3, entity.getCid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TagRef entity) {
        // Same bindings as the DatabaseStatement variant.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getTid());

        stmt.bindLong(3, entity.getCid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TagRef readEntity(Cursor cursor, int offset) {
        TagRef entity = new TagRef();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TagRef entity, int offset) {
        // tid and cid are read without isNull checks, because their columns are NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.getLong(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(TagRef entity, long rowId) {
        // Gives the new link its rowid, so it can later be deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TagRef entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TagRef entity) {
        // Dereferences entity, so a null TagRef throws NullPointerException, where getKey returns
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
