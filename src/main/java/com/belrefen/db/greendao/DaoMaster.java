/*
 * Ties the ten table DAOs to one schema version and one database. The static createAllTables and
 * dropAllTables run each DAO's DDL in turn. OpenHelper creates the schema when the database file
 * is new, and DevOpenHelper rebuilds it on a version change. The constructor registers every DAO
 * class so newSession can give each session its configuration, which means a new DAO needs an
 * entry in all three lists.
 */
package com.belrefen.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) for the download and course database "gdwx-db": knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the master; raising it makes an existing database go
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped; with false, the first
        // existing table makes SQLite throw and the rest are not created.
        DClassHourDao.createTable(db, ifNotExists);
        DZhiboDao.createTable(db, ifNotExists);
        GClassHourDao.createTable(db, ifNotExists);
        GDownloadInfoDao.createTable(db, ifNotExists);
        GMyCourseDao.createTable(db, ifNotExists);
        GSectionDao.createTable(db, ifNotExists);
        PastCourseDao.createTable(db, ifNotExists);
        StudyStateDao.createTable(db, ifNotExists);
        UserDownloadDao.createTable(db, ifNotExists);
        VideoProgressDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DClassHourDao.dropTable(db, ifExists);
        DZhiboDao.dropTable(db, ifExists);
        GClassHourDao.dropTable(db, ifExists);
        GDownloadInfoDao.dropTable(db, ifExists);
        GMyCourseDao.dropTable(db, ifExists);
        GSectionDao.dropTable(db, ifExists);
        PastCourseDao.dropTable(db, ifExists);
        StudyStateDao.dropTable(db, ifExists);
        UserDownloadDao.dropTable(db, ifExists);
        VideoProgressDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it leaves onUpgrade to subclasses, as Android's SQLiteOpenHelper requires.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Uses false because onCreate runs only for a new, empty database.
            createAllTables((SQLiteDatabase) db.getRawDatabase(), false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with ifExists true so that tables absent from the old schema do not abort the
            // upgrade, then recreates them all; every stored download and course row is lost.
            dropAllTables((SQLiteDatabase) db.getRawDatabase(), true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass adds a DaoConfig to daoConfigMap, and DaoSession looks every DAO
        // up there, so leaving one out makes session creation fail.
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(DClassHourDao.class);
        registerDaoClass(DZhiboDao.class);
        registerDaoClass(GClassHourDao.class);
        registerDaoClass(GDownloadInfoDao.class);
        registerDaoClass(GMyCourseDao.class);
        registerDaoClass(GSectionDao.class);
        registerDaoClass(PastCourseDao.class);
        registerDaoClass(StudyStateDao.class);
        registerDaoClass(UserDownloadDao.class);
        registerDaoClass(VideoProgressDao.class);
    }

    public DaoSession newSession() {
        // Session scope makes repeated loads of the same key within one session return the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick another identity scope, such as None to build fresh objects on
        // every load.
        return new DaoSession(db, type, daoConfigMap);
    }
}
