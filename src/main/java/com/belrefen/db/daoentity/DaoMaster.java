package com.belrefen.db.daoentity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.b.a.b.f_2;
import org.b.a.b_2;
import org.b.a.c.d_2;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends b_2 {
    /**
     * Raising this sends existing databases through onUpgrade; with DevOpenHelper that drops every
     * table and all saved answers.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.b.a.b.a_2 db, boolean ifNotExists) {
        QuestionEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.b.a.b.a_2 db, boolean ifExists) {
        QuestionEntityDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.b.a.b.b_2 {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.b.a.b.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so CREATE TABLE has no IF NOT EXISTS and fails if the table already
            // exists.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.b.a.b.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when the table was never created; onCreate then
            // rebuilds it empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f_2(db));
    }
    
    public DaoMaster(org.b.a.b.a_2 db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks its config up by DAO class, so every DAO must be registered here.
        registerDaoClass(QuestionEntityDao.class);
    }
    
    public DaoSession newSession() {
        // Uses the Session type by default; newSession(type) picks another.
        return new DaoSession(db, d_2.Session, daoConfigMap);
    }
    
    public DaoSession newSession(d_2 type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Creates a temporary database for development purposes.<p>
     * Drops all tables on update of the app (onUpgrade event) so the schema can be changed.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Built on DevOpenHelper, so any schema version change wipes the data.
        org.b.a.b.a_2 db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession rc = daoMaster.newSession();
        return rc;
    }

}
