/*
 * Maps VideoProgress objects to rows of the VIDEO_PROGRESS SQLite table through greenDAO, keyed by
 * a Long stored in _id. createTable and dropTable manage the table. readEntity builds or refills a
 * VideoProgress from the _id, VID and PROGRESS columns, and bindValues writes those same three
 * fields into a statement. The order id, vid, progress is shared by the SQL, the Properties
 * ordinals, the offset-based reads and the 1-based binds.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VideoProgressDao extends AbstractDao<VideoProgress, Long> {
    public static final String TABLENAME = "VIDEO_PROGRESS";

    public VideoProgressDao(DaoConfig config) {
        super(config);
    }

    public VideoProgressDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, which is filled in
        // automatically when an insert leaves it NULL.
        database.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\'VIDEO_PROGRESS\' (").append("\'_id\'" +
                " INTEGER PRIMARY KEY ," + "").append("\'VID\' TEXT,").append("\'PROGRESS\' INTEGER);").toString());
    }

    /**
     * Without IF EXISTS, dropping a missing table makes SQLite report an error.
     */
    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        String condition = ifExists?"IF EXISTS ":"";
        database.execSQL(new StringBuilder("DROP TABLE ").append(condition).append("\'VIDEO_PROGRESS\'").toString());
    }

    /**
     * Always true, so greenDAO treats VideoProgress objects as ones whose fields can be written
     * again from a row.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Only the first column at the offset is read. A NULL gives null, so a row without an id is
     * told apart from one with id 0.
     */
    public Long readKey(Cursor cursor, int offset) {
        Long key;
        int idIndex = offset + 0;
        key = cursor.isNull(idIndex)?null:Long.valueOf(cursor.getLong(idIndex));
        return key;
    }

    /**
     * Keeps the entity's id equal to the rowid SQLite gave it. For example, an insert that returns
     * rowid 12 sets the id to 12.
     */
    protected Long updateKeyAfterInsert(VideoProgress entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * Null for a null entity and for an entity that has no id yet.
     */
    public Long getKey(VideoProgress entity) {
        Long key;
        if(entity != null) {
            key = entity.getId();
        } else {
            key = null;
        }

        return key;
    }

    /**
     * Reads the three columns starting at offset and passes them by position to the full
     * constructor. For example, with offset 1 the progress comes from column 3. A NULL column
     * yields null.
     */
    public VideoProgress readEntity(Cursor cursor, int offset) {
        VideoProgress entity = new VideoProgress(cursor.isNull(0 + offset)?null:Long.valueOf(cursor.getLong(0 + offset)),
                cursor.isNull(1 + offset)?null:cursor.getString(1 + offset), cursor.isNull(2 + offset)?null:Integer.valueOf
                (cursor.getInt(2 + offset)));
        return entity;
    }

    /**
     * Writes the same three values into an existing object, replacing each field, with null where
     * the column is NULL.
     */
    public void readEntity(Cursor cursor, VideoProgress entity, int offset) {
        Long id;
        String vid;
        Integer progress;
        int idIndex = offset + 0;
        if(cursor.isNull(idIndex)) {
            id = null;
        } else {
            id = Long.valueOf(cursor.getLong(idIndex));
        }

        entity.setId(id);
        int vidIndex = offset + 1;
        if(cursor.isNull(vidIndex)) {
            vid = null;
        } else {
            vid = cursor.getString(vidIndex);
        }

        entity.setVid(vid);
        int progressIndex = offset + 2;
        if(cursor.isNull(progressIndex)) {
            progress = null;
        } else {
            progress = Integer.valueOf(cursor.getInt(progressIndex));
        }

        entity.setProgress(progress);
    }

    /**
     * After clearBindings, only non-null fields are bound, at positions 1 to 3. The null ones go
     * in as NULL; a null id lets SQLite pick the rowid.
     */
    protected void bindValues(SQLiteStatement stmt, VideoProgress entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if(id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String vid = entity.getVid();
        if(vid != null) {
            stmt.bindString(2, vid);
        }

        Integer progress = entity.getProgress();
        if(progress != null) {
            // progress is widened to long for bindLong.
            stmt.bindLong(3, (long)progress.intValue());
        }

    }

    /**
     * Casts the wrapped raw statement to an Android SQLiteStatement, so any other kind of raw
     * statement throws ClassCastException.
     */
    protected void bindValues(DatabaseStatement stmt, VideoProgress entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    /**
     * True only once an id has been set, by the caller or by updateKeyAfterInsert.
     */
    protected boolean hasKey(VideoProgress entity) {
        return entity.getId() != null;
    }

    /**
     * Column metadata for greenDAO queries. Only Id is marked as the primary key, and ordinals 0
     * to 2 follow the column order used throughout this class.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Vid = new Property(1, String.class, "vid", false, "VID");
        public static final Property Progress = new Property(2, Integer.class, "progress", false, "PROGRESS");

        public Properties() {
        }
    }
}
