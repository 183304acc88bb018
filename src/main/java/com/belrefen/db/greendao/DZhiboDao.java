/*
 * Converts DZhibo objects to and from DZHIBO rows. createTable and dropTable manage the schema.
 * readEntity and bindValues move the seven columns between cursor, entity and statement, and the
 * key methods tie ROOM_ID to the object. Unlike DClassHourDao, the key is column 0, so readKey and
 * readEntity read it at offset + 0. Properties ordinals, column order, cursor offsets and bind
 * indices must stay aligned.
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
 * Maps DZhibo to DZHIBO, keyed by the room id.
 */
public class DZhiboDao extends AbstractDao<DZhibo, Long> {
    public static final String TABLENAME = "DZHIBO";

    public static class Properties {
        /**
         * Only RoomId is the primary key; its ordinal 0 means it is read at offset and bound at
         * index 1.
         */
        public static final Property RoomId = new Property(0, Long.class, "roomId", true, "ROOM_ID");
        public static final Property SeriesId = new Property(1, Long.class, "seriesId", false, "SERIES_ID");
        public static final Property Vid = new Property(2, String.class, "vid", false, "VID");
        public static final Property StudentId = new Property(3, String.class, "studentId", false, "STUDENT_ID");
        public static final Property Json = new Property(4, String.class, "json", false, "JSON");
        public static final Property Encrypt = new Property(5, String.class, "encrypt", false, "ENCRYPT");
        public static final Property EncryptType = new Property(6, Integer.class, "encryptType", false, "ENCRYPT_TYPE");
    }

    public DZhiboDao(DaoConfig config) {
        super(config);
    }

    public DZhiboDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /**
     * ROOM_ID is INTEGER PRIMARY KEY, so it aliases the rowid, and an insert with no room id gets
     * one chosen by SQLite.
     */
    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\'DZHIBO\' (" +
                "\'ROOM_ID\' INTEGER PRIMARY KEY, " +
                "\'SERIES_ID\' INTEGER, " +
                "\'VID\' TEXT, " +
                "\'STUDENT_ID\' TEXT, " +
                "\'JSON\' TEXT, " +
                "\'ENCRYPT\' TEXT, " +
                "\'ENCRYPT_TYPE\' INTEGER);");
    }

    /**
     * With ifExists false, dropping a missing table throws.
     */
    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\'DZHIBO\'");
    }

    @Override
    public DZhibo readEntity(Cursor cursor, int offset) {
        DZhibo entity = new DZhibo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DZhibo entity, int offset) {
        // Each column is tested with isNull so NULL stays null, where getLong alone would give 0.
        entity.setRoomId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setSeriesId(cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)));
        entity.setVid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStudentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEncrypt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEncryptType(cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the same column that readEntity puts into roomId.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DZhibo entity) {
        // Clears old bindings so that a null field binds NULL rather than a value left from an
        // earlier entity.
        stmt.clearBindings();
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            // With roomId null the key stays unbound and SQLite assigns it on insert.
            stmt.bindLong(1, roomId.longValue());
        }
        Long seriesId = entity.getSeriesId();
        if (seriesId != null) {
            stmt.bindLong(2, seriesId.longValue());
        }
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(3, vid);
        }
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(4, studentId);
        }
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(5, json);
        }
        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(6, encrypt);
        }
        Integer encryptType = entity.getEncryptType();
        if (encryptType != null) {
            // ENCRYPT_TYPE is the seventh column, so its index is 7: ordinal 6 plus one.
            stmt.bindLong(7, encryptType.longValue());
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DZhibo entity) {
        // Requires the raw statement to be an Android SQLiteStatement, or the cast fails.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(DZhibo entity, long rowId) {
        // Writes SQLite's row id back as roomId, so the object can be updated or deleted after
        // insert.
        entity.setRoomId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DZhibo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getRoomId() : null;
    }

    @Override
    protected boolean hasKey(DZhibo entity) {
        // Assumes a non-null entity; a null roomId marks an object not yet inserted.
        return entity.getRoomId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Permits update and refresh calls for DZhibo.
        return true;
    }
}
