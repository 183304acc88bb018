/*
 * Maps PastCourse objects to rows of the PAST_COURSE SQLite table through greenDAO, using a Long
 * key stored in the _id column. The static createTable and dropTable methods create and remove the
 * table. readEntity turns a cursor row into a PastCourse, and bindValues fills an insert or update
 * statement from one. All of these depend on one fixed column order, with the id first and
 * STUDENT_IDS fourteenth, and the Properties ordinals follow the same order. Cursor reads count
 * that order from a caller-given offset, while statement binds count it from 1.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PastCourseDao extends AbstractDao<PastCourse, Long> {
    /**
     * The same name is also written out literally in the SQL of createTable and dropTable, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "PAST_COURSE";

    public PastCourseDao(DaoConfig config) {
        super(config);
    }

    public PastCourseDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS and does nothing when the table is
     * already there; with false, SQLite reports an error for an existing table.
     */
    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // The column order here must match the Properties ordinals and the indexes in readEntity
        // and bindValues. Because _id is declared INTEGER PRIMARY KEY, SQLite treats it as the
        // rowid and gives it a fresh value when an insert leaves it NULL.
        database.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\'PAST_COURSE\' (").append
                ("\'_id\' INTEGER PRIMARY KEY ,").append("\'PROJECT_ID\' TEXT,").append("\'SUBJECT_ID\' TEXT,")
                .append("\'PRICE\' REAL,").append("\'IS_APP\' TEXT,").append("\'APP_PRICE\' REAL,").append
                        ("\'PIC_URL\' TEXT,").append("\'COURSE_NAME\' TEXT,").append("\'IS_PURCHASE\' TEXT,")
                .append("\'IS_BIG\' TEXT,").append("\'IS_TASK\' TEXT,").append("\'TEACHER_NAME\' TEXT,").append
                        ("\'RATING\' INTEGER,").append("\'STUDENT_IDS\' TEXT);").toString());
    }

    /**
     * Always true, so greenDAO treats PastCourse objects as ones whose fields can be written again
     * from a row, which the second readEntity does.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Reads only the key column, the first of this entity's columns at the offset. A NULL there
     * gives null instead of a number.
     */
    public Long readKey(Cursor cursor, int offset) {
        Long key;
        int idIndex = offset + 0;
        key = cursor.isNull(idIndex)?null:Long.valueOf(cursor.getLong(idIndex));
        return key;
    }

    /**
     * With ifExists false, dropping a table that does not exist makes SQLite report an error.
     */
    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        String condition = ifExists?"IF EXISTS ":"";
        database.execSQL(new StringBuilder("DROP TABLE ").append(condition).append("\'PAST_COURSE\'").toString());
    }

    /**
     * Receives the rowid that SQLite assigned on insert. Since _id is the rowid, storing it keeps
     * the object and the row in step. For example, an entity inserted with a null id that got
     * rowid 7 then returns 7 from getId().
     */
    protected Long updateKeyAfterInsert(PastCourse entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * A null entity gives a null key instead of throwing, and an entity that has not been saved
     * yet also gives null.
     */
    public Long getKey(PastCourse entity) {
        Long key;
        if(entity != null) {
            key = entity.getId();
        } else {
            key = null;
        }

        return key;
    }

    /**
     * Builds a new PastCourse through the 14-argument constructor in column order. Each column is
     * checked with isNull first, so a NULL stays null in the boxed field instead of turning into 0
     * or 0.0. With offset 3, for example, the price is read from cursor column 6 and the rating
     * from column 15.
     */
    public PastCourse readEntity(Cursor cursor, int offset) {
        PastCourse entity = new PastCourse(cursor.isNull(0 + offset)?null:Long.valueOf(cursor.getLong(0 + offset)), cursor
                .isNull(1 + offset)?null:cursor.getString(1 + offset), cursor.isNull(2 + offset)?null:cursor.getString(2 + offset)
                , cursor.isNull(3 + offset)?null:Double.valueOf(cursor.getDouble(3 + offset)), cursor.isNull(4 + offset)?null:cursor
                .getString(4 + offset), cursor.isNull(5 + offset)?null:Double.valueOf(cursor.getDouble(5 + offset)), cursor
                .isNull(6 + offset)?null:cursor.getString(6 + offset), cursor.isNull(7 + offset)?null:cursor.getString(7 + offset)
                , cursor.isNull(8 + offset)?null:cursor.getString(8 + offset), cursor.isNull(9 + offset)?null:cursor.getString(9 +
                offset), cursor.isNull(10 + offset)?null:cursor.getString(10 + offset), cursor.isNull(11 + offset)?null:cursor
                .getString(11 + offset), cursor.isNull(12 + offset)?null:Integer.valueOf(cursor.getInt(12 + offset)), cursor
                .isNull(13 + offset)?null:cursor.getString(13 + offset));
        return entity;
    }

    /**
     * Fills an existing PastCourse from the same 14 columns and offsets as the other readEntity.
     * Every field is overwritten, and a NULL column sets the field back to null.
     */
    public void readEntity(Cursor cursor, PastCourse entity, int offset) {
        Long id;
        String text;
        Double number;
        Integer rating;
        boolean hasStudentIds;
        int idIndex = offset + 0;
        if(cursor.isNull(idIndex)) {
            id = null;
        } else {
            id = Long.valueOf(cursor.getLong(idIndex));
        }

        entity.setId(id);
        int projectIdIndex = offset + 1;
        if(cursor.isNull(projectIdIndex)) {
            text = null;
        } else {
            text = cursor.getString(projectIdIndex);
        }

        entity.setProjectId(text);
        int subjectIdIndex = offset + 2;
        if(cursor.isNull(subjectIdIndex)) {
            text = null;
        } else {
            text = cursor.getString(subjectIdIndex);
        }

        entity.setSubjectId(text);
        int priceIndex = offset + 3;
        if(cursor.isNull(priceIndex)) {
            number = null;
        } else {
            number = Double.valueOf(cursor.getDouble(priceIndex));
        }

        entity.setPrice(number);
        int isAppIndex = offset + 4;
        if(cursor.isNull(isAppIndex)) {
            text = null;
        } else {
            text = cursor.getString(isAppIndex);
        }

        entity.setIsApp(text);
        int appPriceIndex = offset + 5;
        if(cursor.isNull(appPriceIndex)) {
            number = null;
        } else {
            number = Double.valueOf(cursor.getDouble(appPriceIndex));
        }

        entity.setAppPrice(number);
        int picUrlIndex = offset + 6;
        if(cursor.isNull(picUrlIndex)) {
            text = null;
        } else {
            text = cursor.getString(picUrlIndex);
        }

        entity.setPicUrl(text);
        int courseNameIndex = offset + 7;
        if(cursor.isNull(courseNameIndex)) {
            text = null;
        } else {
            text = cursor.getString(courseNameIndex);
        }

        entity.setCourseName(text);
        int isPurchaseIndex = offset + 8;
        if(cursor.isNull(isPurchaseIndex)) {
            text = null;
        } else {
            text = cursor.getString(isPurchaseIndex);
        }

        entity.setIsPurchase(text);
        int isBigIndex = offset + 9;
        if(cursor.isNull(isBigIndex)) {
            text = null;
        } else {
            text = cursor.getString(isBigIndex);
        }

        entity.setIsBig(text);
        int isTaskIndex = offset + 10;
        if(cursor.isNull(isTaskIndex)) {
            text = null;
        } else {
            text = cursor.getString(isTaskIndex);
        }

        entity.setIsTask(text);
        int teacherNameIndex = offset + 11;
        if(cursor.isNull(teacherNameIndex)) {
            text = null;
        } else {
            text = cursor.getString(teacherNameIndex);
        }

        entity.setTeacherName(text);
        int ratingIndex = offset + 12;
        if(cursor.isNull(ratingIndex)) {
            rating = null;
        } else {
            rating = Integer.valueOf(cursor.getInt(ratingIndex));
        }

        entity.setRating(rating);
        // The flag only splits the NULL check from the read, so the result is the same as for the
        // other columns: NULL becomes null.
        int studentIdsIndex = offset + 13;
        if(cursor.isNull(studentIdsIndex)) {
            hasStudentIds = false;
        } else {
            hasStudentIds = true;
        }

        String studentIds;
        if(hasStudentIds) {
            studentIds = cursor.getString(studentIdsIndex);
        } else {
            studentIds = null;
        }

        entity.setStudentIds(studentIds);
    }

    /**
     * Bind indexes start at 1, so each field binds at its Properties ordinal plus one; for
     * example, TeacherName, ordinal 11, binds at 12. clearBindings runs first so that a null field
     * stays unbound and is written as NULL, instead of keeping the value bound for the previous
     * entity.
     */
    protected void bindValues(SQLiteStatement stmt, PastCourse entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, which writes NULL into _id and lets SQLite choose the rowid
        // on insert.
        if(id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String projectId;
        String subjectId;
        Double price;
        String isApp;
        Double appPrice;
        String picUrl;
        String courseName;
        String isPurchase;
        String isBig;
        String isTask;
        String teacherName;
        Integer rating;
        String studentIds;
        projectId = entity.getProjectId();
        if(projectId != null) {
            stmt.bindString(2, projectId);
        }

        subjectId = entity.getSubjectId();
        if(subjectId != null) {
            stmt.bindString(3, subjectId);
        }

        price = entity.getPrice();
        if(price != null) {
            stmt.bindDouble(4, price.doubleValue());
        }

        isApp = entity.getIsApp();
        if(isApp != null) {
            stmt.bindString(5, isApp);
        }

        appPrice = entity.getAppPrice();
        if(appPrice != null) {
            stmt.bindDouble(6, appPrice.doubleValue());
        }

        picUrl = entity.getPicUrl();
        if(picUrl != null) {
            stmt.bindString(7, picUrl);
        }

        courseName = entity.getCourseName();
        if(courseName != null) {
            stmt.bindString(8, courseName);
        }

        isPurchase = entity.getIsPurchase();
        if(isPurchase != null) {
            stmt.bindString(9, isPurchase);
        }

        isBig = entity.getIsBig();
        if(isBig != null) {
            stmt.bindString(10, isBig);
        }

        isTask = entity.getIsTask();
        if(isTask != null) {
            stmt.bindString(11, isTask);
        }

        teacherName = entity.getTeacherName();
        if(teacherName != null) {
            stmt.bindString(12, teacherName);
        }

        rating = entity.getRating();
        if(rating != null) {
            // The Integer is widened to long because the statement binds integer values only
            // through bindLong.
            stmt.bindLong(13, (long)rating.intValue());
        }

        studentIds = entity.getStudentIds();
        if(studentIds != null) {
            stmt.bindString(14, studentIds);
        }

    }

    /**
     * Unwraps greenDAO's statement wrapper and casts it to an Android SQLiteStatement. Any other
     * kind of raw statement makes the cast throw ClassCastException.
     */
    protected void bindValues(DatabaseStatement stmt, PastCourse entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    /**
     * True once an id is present, whether the caller set it or updateKeyAfterInsert stored it
     * after an insert.
     */
    protected boolean hasKey(PastCourse entity) {
        return entity.getId() != null;
    }

    /**
     * Describes each column for greenDAO queries: its ordinal, Java type, field name, primary-key
     * flag and column name. Only Id is flagged as the primary key, and the ordinals must stay in
     * the column order used by createTable, readEntity and bindValues.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public static final Property SubjectId = new Property(2, String.class, "subjectId", false, "SUBJECT_ID");
        public static final Property Price = new Property(3, Double.class, "price", false, "PRICE");
        public static final Property IsApp = new Property(4, String.class, "isApp", false, "IS_APP");
        public static final Property AppPrice = new Property(5, Double.class, "appPrice", false, "APP_PRICE");
        public static final Property PicUrl = new Property(6, String.class, "picUrl", false, "PIC_URL");
        public static final Property CourseName = new Property(7, String.class, "courseName", false, "COURSE_NAME");
        public static final Property IsPurchase = new Property(8, String.class, "isPurchase", false, "IS_PURCHASE");
        public static final Property IsBig = new Property(9, String.class, "isBig", false, "IS_BIG");
        public static final Property IsTask = new Property(10, String.class, "isTask", false, "IS_TASK");
        public static final Property TeacherName = new Property(11, String.class, "teacherName", false, "TEACHER_NAME");
        public static final Property Rating = new Property(12, Integer.class, "rating", false, "RATING");
        public static final Property StudentIds = new Property(13, String.class, "studentIds", false, "STUDENT_IDS");

        public Properties() {
        }
    }
}
