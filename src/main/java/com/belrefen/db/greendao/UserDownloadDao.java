/*
 * Maps UserDownload objects to rows of the USER_DOWNLOAD SQLite table through greenDAO, with no
 * key column and Void as the key type. createTable and dropTable manage the table, readEntity
 * copies the three columns into a UserDownload, and bindValues copies one into a statement. The
 * key methods always return null or false, so rows can be written and read back but never
 * addressed by a key. Column positions are shared by the SQL, the Properties ordinals, the
 * offset-based cursor reads and the 1-based binds.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDownloadDao extends AbstractDao<UserDownload, Void> {
    public static final String TABLENAME = "USER_DOWNLOAD";

    public UserDownloadDao(DaoConfig config) {
        super(config);
    }

    public UserDownloadDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // No primary key or UNIQUE constraint is declared, so the table accepts duplicate rows
        // with identical values.
        database.execSQL(new StringBuilder("CREATE TABLE ").append(constraint).append("\'USER_DOWNLOAD\' (").append("\'TYPE\'" +
                " INTEGER," + "").append("\'USER_ID\' TEXT,").append("\'COURSE_ID\' INTEGER);").toString());
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        String condition = ifExists?"IF EXISTS ":"";
        database.execSQL(new StringBuilder("DROP TABLE ").append(condition).append("\'USER_DOWNLOAD\'").toString());
    }

    /**
     * Always true, so greenDAO treats UserDownload objects as ones whose fields can be written
     * again from a row.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Always null, because no column holds a key; the cursor is not read.
     */
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * The rowid from the insert is discarded and the entity is left unchanged, since it has
     * nowhere to store a key.
     */
    protected Void updateKeyAfterInsert(UserDownload entity, long rowId) {
        return null;
    }

    /**
     * Always null, for any entity.
     */
    public Void getKey(UserDownload entity) {
        return null;
    }

    /**
     * Type comes first at offset + 0 because there is no id column in front of it. For example,
     * with offset 4 the courseId is read from column 6. Each NULL stays null.
     */
    public UserDownload readEntity(Cursor cursor, int offset) {
        UserDownload entity = new UserDownload(cursor.isNull(0 + offset)?null:Integer.valueOf(cursor.getInt(0 + offset)),
                cursor.isNull(1 + offset)?null:cursor.getString(1 + offset), cursor.isNull(2 + offset)?null:Long.valueOf(cursor
                .getLong(2 + offset)));
        return entity;
    }

    /**
     * Overwrites all three fields of the given object, setting null where a column is NULL.
     */
    public void readEntity(Cursor cursor, UserDownload entity, int offset) {
        String userId;
        Integer type;
        int typeIndex = offset + 0;
        if(cursor.isNull(typeIndex)) {
            type = null;
        } else {
            type = Integer.valueOf(cursor.getInt(typeIndex));
        }

        entity.setType(type);
        int userIdIndex = offset + 1;
        if(cursor.isNull(userIdIndex)) {
            userId = null;
        } else {
            userId = cursor.getString(userIdIndex);
        }

        entity.setUserId(userId);
        int courseIdIndex = offset + 2;
        Long courseId;
        if(cursor.isNull(courseIdIndex)) {
            courseId = null;
        } else {
            courseId = Long.valueOf(cursor.getLong(courseIdIndex));
        }

        entity.setCourseId(courseId);
    }

    /**
     * The bind indexes are 1, 2 and 3 in column order. clearBindings makes a null field go in as
     * NULL instead of as the previous entity's value.
     */
    protected void bindValues(SQLiteStatement stmt, UserDownload entity) {
        stmt.clearBindings();
        Integer type = entity.getType();
        if(type != null) {
            stmt.bindLong(1, (long)type.intValue());
        }

        String userId = entity.getUserId();
        if(userId != null) {
            stmt.bindString(2, userId);
        }

        Long courseId = entity.getCourseId();
        if(courseId != null) {
            stmt.bindLong(3, courseId.longValue());
        }

    }

    /**
     * Expects the wrapper to hold an Android SQLiteStatement, since the raw statement is cast to
     * one.
     */
    protected void bindValues(DatabaseStatement stmt, UserDownload entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    protected boolean hasKey(UserDownload entity) {
        // The entity has no key column.
        return false;
    }

    /**
     * Metadata for the three columns used in greenDAO queries; none of them is flagged as the
     * primary key.
     */
    public static class Properties {
        public static final Property Type = new Property(0, Integer.class, "type", false, "TYPE");
        public static final Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public static final Property CourseId = new Property(2, Long.class, "courseId", false, "COURSE_ID");

        public Properties() {
        }
    }
}
