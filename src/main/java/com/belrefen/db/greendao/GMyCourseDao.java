package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GMyCourse to GMY_COURSE, keyed by _id.
 */
public class GMyCourseDao extends AbstractDao<GMyCourse, Long> {
    public static final String TABLENAME = "GMY_COURSE";

    public static class Properties {
        public static final Property Id = new Property(0, long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property PicUrl = new Property(2, String.class, "picUrl", false, "PIC_URL");
        public static final Property Type = new Property(3, String.class, "type", false, "TYPE");
        public static final Property TeacherName = new Property(4, String.class, "teacherName", false, "TEACHER_NAME");
        public static final Property IsApp = new Property(5, String.class, "isApp", false, "IS_APP");
        public static final Property IsTask = new Property(6, String.class, "isTask", false, "IS_TASK");
        public static final Property CourseProgress = new Property(7, String.class, "courseProgress", false, "COURSE_PROGRESS");
        public static final Property EndTime = new Property(8, String.class, "endTime", false, "END_TIME");
        public static final Property StudentCounts = new Property(9, String.class, "studentCounts", false, "STUDENT_COUNTS");
        public static final Property IsPast = new Property(10, int.class, "isPast", false, "IS_PAST");
    }

    public GMyCourseDao(DaoConfig config) {
        super(config);
    }

    public GMyCourseDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\'GMY_COURSE\' (" +
                "\'_id\' INTEGER PRIMARY KEY, " +
                "\'NAME\' TEXT, " +
                "\'PIC_URL\' TEXT, " +
                "\'TYPE\' TEXT, " +
                "\'TEACHER_NAME\' TEXT, " +
                "\'IS_APP\' TEXT, " +
                "\'IS_TASK\' TEXT, " +
                "\'COURSE_PROGRESS\' TEXT, " +
                "\'END_TIME\' TEXT, " +
                "\'STUDENT_COUNTS\' TEXT, " +
                "\'IS_PAST\' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\'GMY_COURSE\'");
    }

    @Override
    public GMyCourse readEntity(Cursor cursor, int offset) {
        GMyCourse entity = new GMyCourse();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GMyCourse entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPicUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeacherName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsApp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsTask(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseProgress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStudentCounts(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsPast(cursor.getInt(offset + 10));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GMyCourse entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(3, picUrl);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(5, teacherName);
        }
        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(6, isApp);
        }
        String isTask = entity.getIsTask();
        if (isTask != null) {
            stmt.bindString(7, isTask);
        }
        String courseProgress = entity.getCourseProgress();
        if (courseProgress != null) {
            stmt.bindString(8, courseProgress);
        }
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(9, endTime);
        }
        String studentCounts = entity.getStudentCounts();
        if (studentCounts != null) {
            stmt.bindString(10, studentCounts);
        }
        stmt.bindLong(11, entity.getIsPast());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, GMyCourse entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(GMyCourse entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GMyCourse entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(GMyCourse entity) {
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
