/*
 * Database open helper whose upgrade step creates the DZHIBO and STUDY_STATE tables when they are
 * absent. It checks for them with its own sqlite_master lookup and leaves existing tables and rows
 * untouched.
 */
package com.belrefen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.DaoMaster;
import com.belrefen.db.greendao.StudyStateDao;

public class MyDevOpenHelper extends DaoMaster.DevOpenHelper {

	public MyDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	public void createNewVersionTables(SQLiteDatabase db) {
		if (!tabIsExist("DZHIBO", db)) {
			DZhiboDao.createTable(db, false);
		}
		if (!tabIsExist("STUDY_STATE", db)) {
			StudyStateDao.createTable(db, false);
		}
	}

	/**
	 * Both branches do the same work and the parent onUpgrade is not called, so any version change
	 * only adds missing tables and drops nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Switches on the target version; every target creates any missing tables.
		switch (newVersion) {
		case 1:
			createNewVersionTables(db);
			break;

		default:
			createNewVersionTables(db);
			break;
		}
	}

	/**
	 * Returns false for a null name. Any query error is swallowed and also yields false, so the
	 * table is then created with ifNotExists false.
	 */
	public boolean tabIsExist(String tableName, SQLiteDatabase db) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}

			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

}
