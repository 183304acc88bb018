/*
 * Maps QuestionEntity to the QUESTION_ENTITY table for greenDAO. It creates and drops the table,
 * binds an entity's fields into prepared statements, and rebuilds entities from cursor rows. Four
 * places use the same column sequence of id, paper id, question id and answer: the Properties, the
 * CREATE statement, the bind indexes and the cursor offsets. Changing one of them means changing
 * all four. DaoMaster calls the static table methods, and DaoSession constructs the instance.
 */
package com.belrefen.db.daoentity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QUESTION_ENTITY".
*/
public class QuestionEntityDao extends AbstractDao<QuestionEntity, Long> {

    public static final String TABLENAME = "QUESTION_ENTITY";

    /**
     * Properties of entity QuestionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, primary-key flag and column
         * name; the ordinals match the cursor offsets used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pdid = new Property(1, long.class, "pdid", false, "paper_id");
        public final static Property ExamID = new Property(2, long.class, "ExamID", false, "question_id");
        public final static Property UserAnswer = new Property(3, String.class, "userAnswer", false, "USER_ANSWER");
    };


    public QuestionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared as INTEGER PRIMARY KEY becomes SQLite's rowid alias, so an insert with
        // no bound id receives a new key.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"paper_id\" INTEGER NOT NULL ," + // 1: pdid
                "\"question_id\" INTEGER NOT NULL ," + // 2: ExamID
                "\"USER_ANSWER\" TEXT);"); // 3: userAnswer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionEntity entity) {
        // Statements are reused, so old bindings are cleared first; a field skipped below then
        // goes in as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, one higher than the Property ordinals: ordinal 1 (paper_id)
        // goes to index 2.
        stmt.bindLong(2, entity.getPdid());
        stmt.bindLong(3, entity.getExamID());
 
        String userAnswer = entity.getUserAnswer();
        if (userAnswer != null) {
            stmt.bindString(4, userAnswer);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPdid());
        stmt.bindLong(3, entity.getExamID());
 
        String userAnswer = entity.getUserAnswer();
        if (userAnswer != null) {
            stmt.bindString(4, userAnswer);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QuestionEntity readEntity(Cursor cursor, int offset) {
        // The nullable columns _id and USER_ANSWER are checked with isNull; the NOT NULL id
        // columns are read directly.
        QuestionEntity entity = new QuestionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // pdid
            cursor.getLong(offset + 2), // ExamID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userAnswer
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QuestionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPdid(cursor.getLong(offset + 1));
        entity.setExamID(cursor.getLong(offset + 2));
        entity.setUserAnswer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QuestionEntity entity, long rowId) {
        // Copies the new rowid into the entity: after an entity with a null id is inserted as
        // rowid 5, getId() returns 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QuestionEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuestionEntity entity) {
        // A null id counts as no key, which matches bindValues leaving the id unbound.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
