package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GSection to GSECTION, keyed by _id.
 */
public class GSectionDao extends AbstractDao<GSection, Long> {
    public static final String TABLENAME = "GSECTION";

    public static class Properties {
        public static final Property Id = new Property(0, long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property CourseId = new Property(2, long.class, "courseId", false, "COURSE_ID");
        public static final Property SeriesId = new Property(3, long.class, "seriesId", false, "SERIES_ID");
    }

    public GSectionDao(DaoConfig config) {
        super(config);
    }

    public GSectionDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\'GSECTION\' (" +
                "\'_id\' INTEGER PRIMARY KEY, " +
                "\'NAME\' TEXT, " +
                "\'COURSE_ID\' INTEGER, " +
                "\'SERIES_ID\' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\'GSECTION\'");
    }

    @Override
    public GSection readEntity(Cursor cursor, int offset) {
        GSection entity = new GSection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GSection entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.getLong(offset + 2));
        entity.setSeriesId(cursor.getLong(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GSection entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getSeriesId());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, GSection entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(GSection entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GSection entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(GSection entity) {
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
