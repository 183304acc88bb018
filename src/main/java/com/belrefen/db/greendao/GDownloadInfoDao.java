/*
 * Converts GDownloadInfo objects to and from GDOWNLOAD_INFO rows. createTable and dropTable manage
 * the schema. readEntity, bindValues and the key methods move nine columns between cursor, entity
 * and statement, with _id at column 0. EN_TYPE differs from the rest: the entity holds it as a
 * primitive int, so it is written and read without the null checks the other columns get.
 * Properties ordinals, column order, cursor offsets and bind indices must stay aligned.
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
 * Maps GDownloadInfo to GDOWNLOAD_INFO, keyed by _id (the class hour or part id).
 */
public class GDownloadInfoDao extends AbstractDao<GDownloadInfo, Long> {
    public static final String TABLENAME = "GDOWNLOAD_INFO";

    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the first column, read at offset and bound
         * at index 1.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Vid = new Property(1, String.class, "vid", false, "VID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property SourceId = new Property(3, String.class, "sourceId", false, "SOURCE_ID");
        public static final Property Key = new Property(4, String.class, "key", false, "KEY");
        /**
         * int.class rather than Integer.class matches the primitive enType field.
         */
        public static final Property EnType = new Property(5, int.class, "enType", false, "EN_TYPE");
        public static final Property State = new Property(6, Integer.class, "state", false, "STATE");
        public static final Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public static final Property FileSavePath = new Property(8, String.class, "fileSavePath", false, "FILE_SAVE_PATH");
    }

    public GDownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public GDownloadInfoDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY and so an alias of the rowid; an insert with a null id gets
        // one from SQLite.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\'GDOWNLOAD_INFO\' (" +
                "\'_id\' INTEGER PRIMARY KEY, " +
                "\'VID\' TEXT, " +
                "\'NAME\' TEXT, " +
                "\'SOURCE_ID\' TEXT, " +
                "\'KEY\' TEXT, " +
                "\'EN_TYPE\' INTEGER, " +
                "\'STATE\' INTEGER, " +
                "\'DOWNLOAD_URL\' TEXT, " +
                "\'FILE_SAVE_PATH\' TEXT);");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        // With ifExists false, a missing table throws.
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\'GDOWNLOAD_INFO\'");
    }

    @Override
    public GDownloadInfo readEntity(Cursor cursor, int offset) {
        GDownloadInfo entity = new GDownloadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GDownloadInfo entity, int offset) {
        // offset is where this table's columns begin in the cursor, and the key is the first of
        // them.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSourceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Read with getInt alone, with no isNull branch, because the field is a primitive int and
        // has no null state.
        entity.setEnType(cursor.getInt(offset + 5));
        // A NULL STATE stays null, so a missing state is kept apart from 0.
        entity.setState(cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileSavePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from column 0, the same column readEntity puts into id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDownloadInfo entity) {
        // Clears bindings first so that a null field binds NULL rather than a value from an
        // earlier entity on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, and SQLite assigns the rowid on insert.
            stmt.bindLong(1, id.longValue());
        }
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(4, sourceId);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
        // Always bound, so a new object whose enType was never set is stored as 0.
        stmt.bindLong(6, entity.getEnType());
        Integer state = entity.getState();
        if (state != null) {
            // Ordinal 6 plus one gives bind index 7.
            stmt.bindLong(7, state.longValue());
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(9, fileSavePath);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, GDownloadInfo entity) {
        // Works only when the raw statement is an Android SQLiteStatement.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(GDownloadInfo entity, long rowId) {
        // Writes SQLite's new rowid into id so later updates and deletes of this object reach its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDownloadInfo entity) {
        // Returns null for a null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(GDownloadInfo entity) {
        // Needs a non-null entity; a null id means the object has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update and refresh of download rows.
        return true;
    }
}
