/*
 * Maps StudyState objects to rows of the STUDY_STATE SQLite table through greenDAO, using a Long
 * key in the _id column. createTable and dropTable manage the table itself. readEntity copies a
 * cursor row into a new or existing StudyState, and bindValues copies a StudyState into a prepared
 * statement for writing. Seven columns are shared by position across the SQL, the Properties
 * ordinals, the cursor reads (counted from an offset) and the binds (counted from 1), so adding or
 * reordering a column means changing every one of them.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class StudyStateDao extends AbstractDao<StudyState, Long> {
    public static final String TABLENAME = "STUDY_STATE";

    public StudyStateDao(DaoConfig config) {
        super(config);
    }

    public StudyStateDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // _id as INTEGER PRIMARY KEY is the SQLite rowid, so an insert with a NULL id is given a
        // new one. The other six columns are stored as TEXT or INTEGER with no constraints.
        database.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\'STUDY_STATE\' (").append("\'_id\' " +
                "INTEGER PRIMARY KEY ," + "").append("\'STUDENT_ID\' TEXT,").append("\'COURSE_ID\' INTEGER," +
                "").append("\'SERIES_ID\' INTEGER," + "").append("\'SECTION_ID\' INTEGER,").append("\'STATUS\' " +
                "INTEGER," + "").append("\'MODIFYDATE\' INTEGER);").toString());
    }

    /**
     * Adding IF EXISTS makes the drop do nothing on a missing table; without it, SQLite reports an
     * error.
     */
    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        String condition = ifExists?"IF EXISTS ":"";
        database.execSQL(new StringBuilder("DROP TABLE ").append(condition).append("\'STUDY_STATE\'").toString());
    }

    /**
     * Always true, so greenDAO treats StudyState objects as ones whose fields can be written again
     * from a row.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Reads only the id at column offset + 0. A NULL there gives null rather than a number.
     */
    public Long readKey(Cursor cursor, int offset) {
        Long key;
        int idIndex = offset + 0;
        key = cursor.isNull(idIndex)?null:Long.valueOf(cursor.getLong(idIndex));
        return key;
    }

    /**
     * The rowid SQLite assigned is written into the entity so that later updates and deletes by
     * key find the same row.
     */
    protected Long updateKeyAfterInsert(StudyState entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * Gives null both for a null entity and for an entity not yet inserted.
     */
    public Long getKey(StudyState entity) {
        Long key;
        if(entity != null) {
            key = entity.getId();
        } else {
            key = null;
        }

        return key;
    }

    /**
     * Creates a StudyState from seven columns starting at offset, passing them by position to the
     * full constructor. Each column is null-checked before it is read, so an empty status stays
     * null instead of becoming 0. For example, with offset 2 the status comes from column 7.
     */
    public StudyState readEntity(Cursor cursor, int offset) {
        StudyState entity = new StudyState(cursor.isNull(0 + offset)?null:Long.valueOf(cursor.getLong(0 + offset)), cursor
                .isNull(1 + offset)?null:cursor.getString(1 + offset), cursor.isNull(2 + offset)?null:Long.valueOf(cursor
                .getLong(2 + offset)), cursor.isNull(3 + offset)?null:Long.valueOf(cursor.getLong(3 + offset)), cursor.isNull
                (4 + offset)?null:Long.valueOf(cursor.getLong(4 + offset)), cursor.isNull(5 + offset)?null:Integer.valueOf
                (cursor.getInt(5 + offset)), cursor.isNull(6 + offset)?null:Long.valueOf(cursor.getLong(6 + offset)));
        return entity;
    }

    /**
     * Same mapping as the other readEntity, but written into a given object through its setters.
     * Each field is replaced, including with null.
     */
    public void readEntity(Cursor cursor, StudyState entity, int offset) {
        Long id;
        String studentId;
        Long courseId;
        Long seriesId;
        Long sectionId;
        Integer status;
        Long modifydate;
        int idIndex = offset + 0;
        if(cursor.isNull(idIndex)) {
            id = null;
        } else {
            id = Long.valueOf(cursor.getLong(idIndex));
        }

        entity.setId(id);
        int studentIdIndex = offset + 1;
        if(cursor.isNull(studentIdIndex)) {
            studentId = null;
        } else {
            studentId = cursor.getString(studentIdIndex);
        }

        entity.setStudentId(studentId);
        int courseIdIndex = offset + 2;
        if(cursor.isNull(courseIdIndex)) {
            courseId = null;
        } else {
            courseId = Long.valueOf(cursor.getLong(courseIdIndex));
        }

        entity.setCourseId(courseId);
        int seriesIdIndex = offset + 3;
        if(cursor.isNull(seriesIdIndex)) {
            seriesId = null;
        } else {
            seriesId = Long.valueOf(cursor.getLong(seriesIdIndex));
        }

        entity.setSeriesId(seriesId);
        int sectionIdIndex = offset + 4;
        if(cursor.isNull(sectionIdIndex)) {
            sectionId = null;
        } else {
            sectionId = Long.valueOf(cursor.getLong(sectionIdIndex));
        }

        entity.setSectionId(sectionId);
        int statusIndex = offset + 5;
        if(cursor.isNull(statusIndex)) {
            status = null;
        } else {
            status = Integer.valueOf(cursor.getInt(statusIndex));
        }

        entity.setStatus(status);
        int modifydateIndex = offset + 6;
        if(cursor.isNull(modifydateIndex)) {
            modifydate = null;
        } else {
            modifydate = Long.valueOf(cursor.getLong(modifydateIndex));
        }

        entity.setModifydate(modifydate);
    }

    /**
     * clearBindings first, so fields that are null now are written as NULL and do not carry over
     * values from an earlier entity. Each value then binds at its ordinal plus one; for example,
     * Modifydate, ordinal 6, binds at 7.
     */
    protected void bindValues(SQLiteStatement stmt, StudyState entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if(id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String studentId = entity.getStudentId();
        if(studentId != null) {
            stmt.bindString(2, studentId);
        }

        Long courseId = entity.getCourseId();
        if(courseId != null) {
            stmt.bindLong(3, courseId.longValue());
        }

        Long seriesId = entity.getSeriesId();
        if(seriesId != null) {
            stmt.bindLong(4, seriesId.longValue());
        }

        Long sectionId = entity.getSectionId();
        if(sectionId != null) {
            stmt.bindLong(5, sectionId.longValue());
        }

        Integer status = entity.getStatus();
        if(status != null) {
            // status is widened from int to long for bindLong.
            stmt.bindLong(6, (long)status.intValue());
        }

        Long modifydate = entity.getModifydate();
        if(modifydate != null) {
            stmt.bindLong(7, modifydate.longValue());
        }

    }

    /**
     * Works only when the wrapper holds an Android SQLiteStatement, since the raw statement is
     * cast to one.
     */
    protected void bindValues(DatabaseStatement stmt, StudyState entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    /**
     * False for an entity that has not been given an id, so it has no row to address by key yet.
     */
    protected boolean hasKey(StudyState entity) {
        return entity.getId() != null;
    }

    /**
     * Column metadata for greenDAO queries. The ordinals 0 to 6 must match the column positions
     * above, and only Id is marked as the primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property StudentId = new Property(1, String.class, "studentId", false, "STUDENT_ID");
        public static final Property CourseId = new Property(2, Long.class, "courseId", false, "COURSE_ID");
        public static final Property SeriesId = new Property(3, Long.class, "seriesId", false, "SERIES_ID");
        public static final Property SectionId = new Property(4, Long.class, "sectionId", false, "SECTION_ID");
        public static final Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public static final Property Modifydate = new Property(6, Long.class, "modifydate", false, "MODIFYDATE");

        public Properties() {
        }
    }
}
