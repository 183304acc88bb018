/*
 * Converts DClassHour objects to and from rows of the DClassHour table for a DaoSession.
 * createTable and dropTable build and remove the schema. readEntity copies cursor columns into a
 * new or existing entity, and bindValues copies entity fields into an insert or update statement.
 * The key methods read and write the _id column. Properties, createTable, readEntity and
 * bindValues all share one column order, so a change to one must be made in all four.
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
 * Maps DClassHour to the DClassHour table, keyed by _id.
 */
public class DClassHourDao extends AbstractDao<DClassHour, Long> {
    /**
     * Must stay equal to the quoted table name that createTable and dropTable spell out again
     * instead of using this constant.
     */
    public static final String TABLENAME = "DClassHour";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal is the column index relative to offset, and the ordinal plus one is the bind index:
     * VID has ordinal 2, is read at offset + 2 and is bound at index 3.
     */
    public static class Properties {
        public static final Property Name = new Property(0, String.class, "name", false, "NAME");
        /**
         * Only Id is flagged as the primary key, and it sits at ordinal 1, not 0, so key reads use
         * offset + 1.
         */
        public static final Property Id = new Property(1, Long.class, "id", true, "_id");
        public static final Property Vid = new Property(2, String.class, "vid", false, "VID");
        /**
         * A Boolean field kept in an INTEGER column as 1 or 0.
         */
        public static final Property IsSelected = new Property(3, Boolean.class, "isSelected", false, "IS_SELECTED");
        public static final Property SectionId = new Property(4, Long.class, "sectionId", false, "SECTION_ID");
        public static final Property CourseId = new Property(5, Long.class, "courseId", false, "COURSE_ID");
        public static final Property SeriesId = new Property(6, Long.class, "seriesId", false, "SERIES_ID");
        public static final Property LocalUrl = new Property(7, String.class, "localUrl", false, "LOCAL_URL");
        public static final Property DState = new Property(8, Integer.class, "dState", false, "D_STATE");
        public static final Property MissionType = new Property(9, Integer.class, "missionType", false, "MISSION_TYPE");
        public static final Property StudentId = new Property(10, String.class, "studentId", false, "STUDENT_ID");
        public static final Property Json = new Property(11, String.class, "json", false, "JSON");
        public static final Property Encrypt = new Property(12, String.class, "encrypt", false, "ENCRYPT");
        public static final Property EncryptType = new Property(13, Integer.class, "encryptType", false, "ENCRYPT_TYPE");
    }

    public DClassHourDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form gives the DAO a back reference to its DaoSession, as DaoSession's
     * constructor does for every table.
     */
    public DClassHourDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /**
     * With ifNotExists false the statement fails if the table already exists. _id is INTEGER
     * PRIMARY KEY, so SQLite treats it as the rowid and assigns one when no value is bound.
     */
    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\'DClassHour\' (" +
                "\'NAME\' TEXT, " +
                "\'_id\' INTEGER PRIMARY KEY, " +
                "\'VID\' TEXT, " +
                "\'IS_SELECTED\' INTEGER, " +
                "\'SECTION_ID\' INTEGER, " +
                "\'COURSE_ID\' INTEGER, " +
                "\'SERIES_ID\' INTEGER, " +
                "\'LOCAL_URL\' TEXT, " +
                "\'D_STATE\' INTEGER, " +
                "\'MISSION_TYPE\' INTEGER, " +
                "\'STUDENT_ID\' TEXT, " +
                "\'JSON\' TEXT, " +
                "\'ENCRYPT\' TEXT, " +
                "\'ENCRYPT_TYPE\' INTEGER);");
    }

    /**
     * All rows are lost; with ifExists false a missing table raises an error.
     */
    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\'DClassHour\'");
    }

    @Override
    public DClassHour readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        DClassHour entity = new DClassHour();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DClassHour entity, int offset) {
        // offset is where this table's columns begin in the cursor, 0 for a plain query. Each
        // column is checked with isNull first, so SQL NULL becomes a null field instead of 0 or a
        // default value.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)));
        entity.setVid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero value reads as true: a stored 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setIsSelected(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSectionId(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
        entity.setCourseId(cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)));
        entity.setSeriesId(cursor.isNull(offset + 6) ? null : Long.valueOf(cursor.getLong(offset + 6)));
        entity.setLocalUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDState(cursor.isNull(offset + 8) ? null : Integer.valueOf(cursor.getInt(offset + 8)));
        entity.setMissionType(cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9)));
        entity.setStudentId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEncrypt(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEncryptType(cursor.isNull(offset + 13) ? null : Integer.valueOf(cursor.getInt(offset + 13)));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, at offset + 1, matching its position in createTable.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DClassHour entity) {
        // Clears earlier bindings so that a null field leaves its parameter NULL instead of
        // keeping a value bound for a previous entity when the statement is reused.
        stmt.clearBindings();
        String name = entity.getName();
        if (name != null) {
            // Bind indices are 1-based and follow column order, so NAME, column 0, is index 1.
            stmt.bindString(1, name);
        }
        Long id = entity.getId();
        // A null id leaves _id unbound, so an insert gets a rowid from SQLite, which
        // updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(2, id.longValue());
        }
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(3, vid);
        }
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // true binds 1 and false binds 0, the values readEntity turns back through getShort()
            // != 0.
            stmt.bindLong(4, isSelected ? 1L : 0L);
        }
        Long sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindLong(5, sectionId.longValue());
        }
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(6, courseId.longValue());
        }
        Long seriesId = entity.getSeriesId();
        if (seriesId != null) {
            stmt.bindLong(7, seriesId.longValue());
        }
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(8, localUrl);
        }
        Integer dState = entity.getDState();
        if (dState != null) {
            stmt.bindLong(9, dState.longValue());
        }
        Integer missionType = entity.getMissionType();
        if (missionType != null) {
            stmt.bindLong(10, missionType.longValue());
        }
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(11, studentId);
        }
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(12, json);
        }
        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(13, encrypt);
        }
        Integer encryptType = entity.getEncryptType();
        if (encryptType != null) {
            stmt.bindLong(14, encryptType.longValue());
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DClassHour entity) {
        // The cast holds only when the Database wraps an Android SQLiteDatabase, as the
        // StandardDatabase built in DaoMaster does.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(DClassHour entity, long rowId) {
        // Because _id aliases the rowid, rowId is the row's key; storing it lets a later update or
        // delete of the same object find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DClassHour entity) {
        // Returns null for a null entity, which hasKey below does not allow.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(DClassHour entity) {
        // entity must not be null; a null id means the object has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update and refresh run for this entity type.
        return true;
    }
}
