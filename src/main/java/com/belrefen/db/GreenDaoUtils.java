/*
 * Static helpers around one greenDAO-backed SQLite database. getHelper opens the database file
 * once and runs updateDb to create missing tables and add columns. Every DAO getter then builds a
 * new DaoMaster and DaoSession on that shared helper, so the first getter to run also triggers the
 * schema update. The raw-query methods read distinct ids from the DClassHour and DZHIBO tables,
 * filtered by the current student id (or an empty one), download state, and course or series. The
 * remaining methods create, look up or replace download records in the GDownloadInfo and
 * UserDownload tables.
 */
package com.belrefen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.DaoMaster;
import com.belrefen.db.greendao.DaoSession;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.db.greendao.GSectionDao;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.db.greendao.StudyStateDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoUtils {
	/** 检查表中是否存在指定列 */
	public static boolean checkColumnExist(SQLiteDatabase db, String table, String columnName) {
		Cursor cursor = null;
		boolean exists = false;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
			// getColumnIndex can test for the column without reading any data.
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			// Any failure, such as a missing table, is swallowed and leaves exists false, which
			// makes updateDb try to add the columns.
			exists = (cursor != null && cursor.getColumnIndex(columnName) != -1);
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return exists;
	}

	/** 获取离线的课程id */
	public static List<String> getCourseId(Context ctx) {
		List<String> list = new ArrayList<String>();
		try {
			// Matches rows owned by the current student, with the id concatenated as a number, or
			// rows whose student id is the empty string; DISTINCT keeps one entry per course id.
			String sql = "SELECT DISTINCT " + DClassHourDao.Properties.CourseId.columnName + " FROM DClassHour WHERE "
					+ DClassHourDao.Properties.StudentId.columnName + " = " + User.me().getStudentId() + " OR "
					+ DClassHourDao.Properties.StudentId.columnName + " = ''";
			Cursor res = GreenDaoUtils.getDaoSession(ctx).getDatabase().rawQuery(sql, null);
			// moveToFirst returns false on an empty result, so no matching rows gives an empty
			// list rather than null.
			if (res.moveToFirst()) {
				do {
					list.add(res.getString(0));
				} while (res.moveToNext());
			}
			res.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 获取离线课程章节数据类 */
	public static DClassHourDao getDClassHourDao(Context ctx) {
		return getDaoSession(ctx).getDClassHourDao();
	}

	/** 获取离线直播数据类 */
	public static DZhiboDao getDZhiboDao(Context ctx) {
		return getDaoSession(ctx).getDZhiboDao();
	}

	/** 数据库管理master实例 */
	public static DaoMaster getDaoMaster(Context ctx) {
		// Each call wraps the helper's writable database in a new DaoMaster; the SQLiteOpenHelper
		// keeps and reuses the one open database.
		SQLiteDatabase db = getHelper(ctx).getWritableDatabase();
		DaoMaster mDaoMaster = new DaoMaster(db);
		return mDaoMaster;
	}

	/** 数据库管理实例 */
	public static DaoSession getDaoSession(Context ctx) {
		// A new session is created on every call, so entities cached by one session's identity
		// scope are not seen through DAOs obtained from another call.
		DaoSession mDaoSession = getDaoMaster(ctx).newSession();
		return mDaoSession;
	}

	/** 获取GDownloadInfo数据类 */
	public static GDownloadInfoDao getDownloadDao(Context ctx) {
		GDownloadInfoDao downloadDao = getDaoSession(ctx).getGDownloadInfoDao();
		return downloadDao;
	}

	/** 获取离线课程章节数据类 */
	public static GClassHourDao getGClassHourDao(Context ctx) {
		return getDaoSession(ctx).getGClassHourDao();
	}

	/** 获取离线课程记录类表 */
	public static GMyCourseDao getGMyCourseDao(Context ctx) {
		return getDaoSession(ctx).getGMyCourseDao();
	}

	/** 获取离线课程章节数据类 */
	public static GSectionDao getGSectionDao(Context ctx) {
		return getDaoSession(ctx).getGSectionDao();
	}

	/**
	 * Created lazily by getHelper and then kept for the life of the process; it is null only
	 * before the first call.
	 */
	private static DaoMaster.DevOpenHelper helper;

	/** 数据库升级管理类 */
	public static DaoMaster.DevOpenHelper getHelper(Context ctx) {
		// The first call creates the helper, opens the database writable so that greenDAO's
		// create/upgrade hooks run, and then applies updateDb. Later calls return the same helper
		// and ignore ctx.
		if (null == helper) {
			helper = new DaoMaster.DevOpenHelper(ctx, "gdwx-db", null);
			SQLiteDatabase db = helper.getWritableDatabase();
			updateDb(db);
		}
		return helper;
	}

	/** 获取往期课程数据类 */
	public static PastCourseDao getPastCourseDao(Context ctx) {
		return getDaoSession(ctx).getPastCourseDao();
	}

	/** 获取离线的节id */
	public static List<String> getSectionId(Context ctx, long courseId, int state) {
		List<String> list = new ArrayList<String>();
		try {
			// Filters on download state and compares SeriesId with courseId, while getSeriesId
			// compares CourseId with the same parameter.
			String sql = "SELECT DISTINCT " + DClassHourDao.Properties.SectionId.columnName + " FROM DClassHour WHERE "
					+ DClassHourDao.Properties.DState.columnName + " = " + state + " AND " + DClassHourDao.Properties.SeriesId.columnName + " = " + courseId;
			Cursor res = GreenDaoUtils.getGSectionDao(ctx).getDatabase().rawQuery(sql, null);
			if (res.moveToFirst()) {
				do {
					list.add(res.getString(0));
				} while (res.moveToNext());
			}
			res.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other id queries, an exception returns null instead of a possibly partial
			// list, so callers must check for null.
			return null;
		}
		return list;
	}

	/** 获取离线的系列课id */
	public static List<String> getSeriesId(Context ctx, long courseId, int state) {
		List<String> list = new ArrayList<String>();
		try {
			String sql = "SELECT DISTINCT " + DClassHourDao.Properties.SeriesId.columnName + " FROM DClassHour WHERE "
					+ DClassHourDao.Properties.DState.columnName + " = " + state + " AND " + DClassHourDao.Properties.CourseId.columnName + " = " + courseId;
			Cursor res = GreenDaoUtils.getDaoSession(ctx).getDatabase().rawQuery(sql, null);
			if (res.moveToFirst()) {
				do {
					// Null series ids are skipped, so rows without a series add no null entries to
					// the list.
					if (res.getString(0) != null)
						list.add(res.getString(0));
				} while (res.moveToNext());
			}
			res.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 获取UserDownload数据类 */
	public static UserDownloadDao getUserDownloadDao(Context ctx) {
		UserDownloadDao downloadDao = getDaoSession(ctx).getUserDownloadDao();
		return downloadDao;
	}

	/** 获取VideoProgressDao数据类 */
	public static VideoProgressDao getVideoProgressDao(Context ctx) {
		VideoProgressDao progressDao = getDaoSession(ctx).getVideoProgressDao();
		return progressDao;
	}

	/** 获取离线直播间 id */
	public static List<String> getZbId(Context ctx) {
		List<String> list = new ArrayList<String>();
		try {
			// Reads room ids from DZHIBO but filters on the StudentId column name taken from
			// DClassHourDao, so both tables must share that column name.
			String sql = "SELECT DISTINCT " + DZhiboDao.Properties.RoomId.columnName + " FROM DZHIBO WHERE "
					+ DClassHourDao.Properties.StudentId.columnName + " = " + User.me().getStudentId() + " OR "
					+ DClassHourDao.Properties.StudentId.columnName + " = ''";
			Cursor res = GreenDaoUtils.getDaoSession(ctx).getDatabase().rawQuery(sql, null);
			if (res.moveToFirst()) {
				do {
					list.add(res.getString(0));
				} while (res.moveToNext());
			}
			res.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 获取StudyState数据类 */
	public static StudyStateDao getstudyStateDao(Context ctx) {
		StudyStateDao studyStateDao = getDaoSession(ctx).getStudyStateDao();
		return studyStateDao;
	}

	/**
	 * Looks up by vid first and falls back to the row id only when no vid matches. A ClassId of 0
	 * disables the fallback. For example, with no vid match and ClassId 57, the method queries Id
	 * = 57 and returns that row, or null if there is none.
	 */
	public static final GDownloadInfo queryDownloadByVid(Context mContext, String vid, long ClassId) {
		GDownloadInfoDao downloadDao = getDownloadDao(mContext);
		List<GDownloadInfo> list = downloadDao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(vid)).list();
		if (list.size() == 0) {
			if (ClassId == 0)
				return null;
			list = downloadDao.queryBuilder().where(GDownloadInfoDao.Properties.Id.eq(ClassId)).list();
			if (list.size() > 0) {
				return list.get(0);
			}
		} else if (list.size() > 0)
			return list.get(0);
		return null;
	}

	/** 查询用户的 UserDownload 表数据 */
	public static final UserDownload queryUserDownload(Context context, long courseId) {
		UserDownloadDao download = getUserDownloadDao(context);
		// unique() expects at most one row for this user and course; greenDAO returns null when
		// none match and throws when several do.
		return (UserDownload) download.queryBuilder()
				.where(UserDownloadDao.Properties.UserId.eq(User.me().getStudentId()), UserDownloadDao.Properties.CourseId.eq(courseId))
				.unique();
	}

	/** 添加或编辑 */
	public static final void setDownloadInfo(Context ctx, GDownloadInfoDao downloadDao, ClassHour temp, Zhibo temp2, String filePath) {
		// A non-null ClassHour takes priority; temp2 is read only when temp is null, so at least
		// one of the two must be non-null.
		GDownloadInfo downloadInfo = new GDownloadInfo();
		long id;
		String downloadUrl;
		if (temp != null) {
			id = temp.getId();
			downloadInfo.setEnType(temp.getEncyptType());
			downloadInfo.setKey(temp.getEncypt());
			downloadInfo.setName(temp.getName());
			downloadInfo.setSourceId(temp.getSourceId());
			downloadInfo.setVid(PlayerKeys.makeKey(temp.getVid(), temp.getSourceId()));
			// An empty sourceId means the file is fetched by vid through getBokeccVideoUrl;
			// otherwise the CDN URL is built from the sourceId.
			if (TextUtils.isEmpty(temp.getSourceId())) {
				downloadUrl = ApiPaths.getBokeccVideoUrl(temp.getVid());
			} else {
				downloadUrl = ApiPaths.getVideoCdnUrl(temp.getSourceId());
			}
		} else {
			// Live-stream branch: the id comes from seriesId, and no key is set here, unlike the
			// ClassHour branch.
			id = temp2.seriesId;
			downloadInfo.setEnType(temp2.getEncyptType());
			downloadInfo.setName(temp2.title);
			downloadInfo.setSourceId(temp2.getSourceId());
			downloadInfo.setVid(PlayerKeys.makeKey(temp2.vid, temp2.getSourceId()));
			if (AppUtils.isBlankOrNull(temp2.getSourceId())) {
				downloadUrl = ApiPaths.getBokeccVideoUrl(temp2.vid);
			} else {
				downloadUrl = ApiPaths.getVideoCdnUrl(temp2.getSourceId());
			}
		}
		// insertOrReplace on the same id overwrites the whole row, so re-adding a download resets
		// its state to WAITING and keeps only the fields set here.
		downloadInfo.setState(HttpHandler.State.WAITING.value());
		downloadInfo.setId(id);
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setFileSavePath(filePath);
		// 插入或替换
		downloadDao.insertOrReplace(downloadInfo);
	}

	/** 插入用户的 UserDownload 表数据 */
	public static final void setUserDownload(UserDownloadDao downloadDao, long courseId, int type) {
		// The student id is stored as a string. The existence check prevents a second row for the
		// same user and course, so an existing row keeps its original type.
		String userId = User.me().getStudentId() + "";
		List<UserDownload> list = downloadDao.queryBuilder()
				.where(UserDownloadDao.Properties.UserId.eq(userId), UserDownloadDao.Properties.CourseId.eq(courseId))
				.list();
		if (list.size() == 0) {
			UserDownload temp = new UserDownload();
			temp.setCourseId(courseId);
			temp.setUserId(userId);
			temp.setType(type);
			downloadDao.insertOrReplace(temp);
		}
	}

	public static boolean tabIsExist(String tableName, SQLiteDatabase db) {
		// A null name counts as existing, so updateDb would create nothing for it; the
		// MyDevOpenHelper version returns false instead.
		if (tableName == null) {
			return true;
		}
		Cursor c = null;
		boolean isExist = false;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			c = db.rawQuery(sql, new String[] { tableName.trim() });
			// count(*) always yields exactly one row; the table exists when that count is above
			// zero. The name is trimmed before the match.
			if (c.moveToNext() && c.getInt(0) > 0) {
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isExist;
	}

	/** 数据库升级管理 */
	public static void updateDb(SQLiteDatabase db) {
		// Each table is created only when missing, so ifNotExists is passed as false because the
		// check has already run.
		if (!tabIsExist("DZHIBO", db)) {
			DZhiboDao.createTable(db, false);
		}
		if (!tabIsExist("STUDY_STATE", db)) {
			StudyStateDao.createTable(db, false);
		}
		if (!tabIsExist("USER_DOWNLOAD", db)) {
			UserDownloadDao.createTable(db, false);
		}
		if (!tabIsExist("GDOWNLOAD_INFO", db)) {
			GDownloadInfoDao.createTable(db, false);
		}
		// The JSON column serves as the marker for its whole group: when it is absent, all three
		// columns are added together.
		if (!checkColumnExist(db, "DClassHour", DClassHourDao.Properties.Json.columnName)) {
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'JSON' TEXT;");
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'ENCRYPT' TEXT;");
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'ENCRYPT_TYPE' INTEGER;");
		}
		if (!checkColumnExist(db, "DZHIBO", DZhiboDao.Properties.Json.columnName)) {
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'JSON' TEXT;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'ENCRYPT' TEXT;");
			// FROM is quoted because it is an SQL keyword and would otherwise break the ALTER
			// statement.
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'FROM' INTEGER;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'ENCRYPT_TYPE' INTEGER;");
		}
	}

}
