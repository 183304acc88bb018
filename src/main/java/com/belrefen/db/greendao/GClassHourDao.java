/*
 * Converts GClassHour objects to and from GCLASS_HOUR rows, whose only column is the _id key. The
 * read, bind and key methods all work on column 0, and createTable and dropTable manage the table.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GClassHour to GCLASS_HOUR, keyed by _id.
 */
public class GClassHourDao extends AbstractDao<GClassHour, Long> {
    public static final String TABLENAME = "GCLASS_HOUR";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public GClassHourDao(DaoConfig config) {
        super(config);
    }

    public GClassHourDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // The single _id column is INTEGER PRIMARY KEY, so an insert with a null id gets a rowid
        // from SQLite.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\'GCLASS_HOUR\' (" +
                "\'_id\' INTEGER PRIMARY KEY);");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\'GCLASS_HOUR\'");
    }

    @Override
    public GClassHour readEntity(Cursor cursor, int offset) {
        GClassHour entity = new GClassHour();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GClassHour entity, int offset) {
        // The entity's only field is its key, so this reads the same column as readKey.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GClassHour entity) {
        // Clears bindings so a null id binds NULL, letting SQLite assign the rowid on insert.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, GClassHour entity) {
        // Valid only when the raw statement is an Android SQLiteStatement.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(GClassHour entity, long rowId) {
        // Stores the new rowid as id; without this the object would stay keyless after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GClassHour entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(GClassHour entity) {
        // entity must be non-null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update and refresh for this entity type.
        return true;
    }
}
