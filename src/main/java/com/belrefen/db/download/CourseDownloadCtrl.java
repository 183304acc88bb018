/*
 * Drives course and live-class video downloads. startDownload first reports the selected items to
 * the server as a JSON list through SyncDownLogRequest. When that request calls back through
 * onTaskBack, success leads to downVideo, which checks the Wi-Fi preference and the network and
 * then asks the DownloadDelegate to download; failure is reported to the stored UpdateListener.
 * The downloadVideo methods give a URL and save path to the DownloadManager and record the job in
 * the greenDAO tables, while deleteClassHour and delDownloadManager undo that. downloadReq and
 * uiLsn are set by the last startDownload call, so onTaskBack depends on that call coming first.
 */
package com.belrefen.db.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.course.request.SewiseKeyRequest;
import com.belrefen.course.request.SubscribeSewiseKeyRequest;
import com.belrefen.course.request.SyncDownLogRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.storage.SdCard;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;
import com.lidroid.xutils.http.HttpHandler;

public class CourseDownloadCtrl implements TaskCallback{
	/**
	 * Holds the last sync request started; onTaskBack reads its success flag.
	 */
	private SyncDownLogRequest downloadReq;
	private Context context;
	/**
	 * Receives failure codes such as DOWNLOAD_FAIL_TOAST; each startDownload sets it before its
	 * request runs.
	 */
	private UpdateListener uiLsn;

	private DownloadDelegate dgate;

	public static final short DOWNLOAD_FAIL_TOAST = 257;

	public static final short DOWNLOAD_FAIL_TOAST_HAS_ENCY = 258;

	public CourseDownloadCtrl(Context context, DownloadDelegate dgate) {
		this.context = context;
		this.dgate = dgate;
	}

	/**
	 * Entries in the manager's map are keyed by the id as a string, so id 42 looks up "42".
	 * Nothing happens if no entry exists, and a DbException from stopping or removing is printed,
	 * which can leave the map entry in place.
	 */
	public static void delDownloadManager(DownloadManager manager, Long id) {
		DownloadInfo info = manager.getDownloadInfoMap().get(id + "");
		if (info != null) {
			try {
				manager.stopDownload(info);
				manager.removeDownload(info);
				manager.getDownloadInfoMap().remove(id + "");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs only after a successful sync, and leaves the actual download to dgate.
	 */
	private final void downVideo() {
		boolean allow = UserPreferences.getWifiState(context);
		boolean isWifi = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		isWifi = netInfo != null && netInfo.isConnected()
				&& netInfo.getType() == ConnectivityManager.TYPE_WIFI;
		// With the preference set and Wi-Fi off, only a notice is shown and nothing downloads;
		// without it, the user may choose to download anyway. The check requires the active
		// network to be a connected Wi-Fi network.
		if (allow) {
			if (isWifi) {
				dgate.download();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.no_wifi);
				builder.setTitle(R.string.outofdatenotice);
				builder.setPositiveButton(R.string.confirm, null);
				builder.show();
			}

		} else {
			if (isWifi) {
				dgate.download();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.is_go_on);
				builder.setTitle(R.string.outofdatenotice);
				builder.setPositiveButton(R.string.gen_btn_download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								dgate.download();
								arg0.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				builder.show();
			}
		}
	}

	/**
	 * 文件是否存在
	 * 
	 * @param id
	 * @param myFiles
	 * @return
	 */
	private boolean isSaveJson(long id, File[] myFiles) {
		// Returns true when any file name exactly equals the key name built from id; there is no
		// prefix or extension matching.
		String ids = PlayerKeys.toKeyName(id);
		for (int i = 0; i < myFiles.length; i++) {
			String ml = myFiles[i].getName();
			if (ids.equals(ml)) {
				return true;
			}
		}
		return false;
	}

	private void resumeDownload(RequestCallBack<File> callback, DownloadManager manager,
			DownloadInfo info) {
		try {
			// A DbException is dropped here, so the caller gets no sign that a resume failed.
			manager.resumeDownload(info, callback);
		} catch (DbException e) {

		}
	}

	private void setListJsonCh(ClassHour classHour, List<String> list) {
		Map<String, String> values = new HashMap<>();
		values.put("course_id", classHour.getCourseId() + "");
		values.put("series_id", classHour.getSeriesId() + "");
		values.put("ware_id", classHour.getSectionId() + "");
		values.put("part_id", classHour.getId() + "");
		// Stores the time in whole seconds, so 12345678 ms becomes "12345".
		values.put("modifydate", System.currentTimeMillis() / 1000 + "");
		// Every value is stored as a string, and each object is serialised on its own;
		// list.toString() later joins them into JSON array text such as [{...}, {...}].
		list.add(new JSONObject(values).toString());
	}

	/**
	 * Live items send their id, with the recorder id as series_id, and the same seconds timestamp.
	 */
	private void setListJsonZb(Zhibo zhibo, List<String> list) {
		Map<String, String> values = new HashMap<>();
		values.put("live_id", zhibo.id + "");
		values.put("series_id", zhibo.recoderId + "");
		values.put("modifydate", System.currentTimeMillis() / 1000 + "");
		list.add(new JSONObject(values).toString());
	}

	public void deleteClassHour(long classHourId, DownloadManager manager,
			Context context, String vid) {
		GDownloadInfoDao downloadInfoDao = GreenDaoUtils
				.getDownloadDao(context);
		GDownloadInfo down = GreenDaoUtils
				.queryDownloadByVid(context, vid, classHourId);
		String filePath = null;
		// With no stored record, nothing is stopped or deleted, even if the manager still holds a
		// job.
		if (down == null) {
			return;
		}
		downloadInfoDao.delete(down);
		filePath = down.getFileSavePath();
		Map<String, DownloadInfo> maps = manager.getDownloadInfoMap();

		// Looks up the manager job by vid first, then by the class-hour id as a string.
		DownloadInfo info = maps.get(vid);
		if (info == null) {
			info = maps.get(String.valueOf(classHourId));
		}

		if (info != null) {
			try {
				manager.stopDownload(info);
				manager.removeDownload(info);
			} catch (DbException e) {

			}
		}
		// The file path comes from the deleted record, so the file is removed even when no manager
		// job was found.
		SdCard.deleteVideoFile(filePath);
	}
	
	public final void downloadVideo(DownloadManager manager,
			UserDownloadDao userDownloadDao,
			GDownloadInfoDao classHourDownloadInfoDao, SubscribeBean classHour,
			int type, RequestCallBack<File> callback) {
		long courseId = classHour.getId();
		String name = classHour.getName();
		int sectionId = classHour.getPartId();

		String sourceId = classHour.getSourceId();

		String ccVid = classHour.getCCVid();

		// The manager job is keyed by makeAltKey(sourceId, ccVid), while the stored record's vid
		// comes from makeKey(ccVid, sourceId) further down.
		String vId = PlayerKeys.makeAltKey(sourceId, ccVid);

		String savePath = SdCard.getUserSetUrl(context, vId, false);

		String url = null;
		// An empty sourceId selects the URL built from ccVid; otherwise the CDN URL built from
		// sourceId is used.
		if (TextUtils.isEmpty(sourceId)) {
			url = ApiPaths.getBokeccVideoUrl(ccVid);
		} else {
			url = ApiPaths.getVideoCdnUrl(sourceId);
		}
		// A DbException from any step skips the remaining ones, so a job can be queued without its
		// database record or key request.
		try {
			//任务开始下载
			manager.addNewDownload(url, vId, savePath, true, false, callback, name);

			GreenDaoUtils.setUserDownload(userDownloadDao, courseId, type);
			
			//插入数据库
			GDownloadInfo downloadInfo = new GDownloadInfo();
			
			downloadInfo.setEnType(classHour.getEncyptType());
			downloadInfo.setKey(classHour.getEncypt());
			downloadInfo.setName(name);
			downloadInfo.setVid(PlayerKeys.makeKey(ccVid, sourceId));
			downloadInfo.setSourceId(sourceId);
			downloadInfo.setId((long) sectionId);//partid
			
			downloadInfo.setState(HttpHandler.State.WAITING.value());
			downloadInfo.setDownloadUrl(url);
			downloadInfo.setFileSavePath(savePath);
			classHourDownloadInfoDao.insertOrReplace(downloadInfo);
			
			// A key request starts only for items with a sourceId whose encryption type passes
			// PlayerKeys.isPositive, and it is given the download DAO to work with.
			if (!TextUtils.isEmpty(sourceId)
					&& PlayerKeys.isPositive(classHour.getEncyptType())) {

				SubscribeSewiseKeyRequest reqKey = new SubscribeSewiseKeyRequest(
						null, (short) 2, classHour);
				GDownloadInfoDao downloadInfoDao = GreenDaoUtils
						.getDownloadDao(context);
				reqKey.setDownloadInfoDao(downloadInfoDao);
				reqKey.start();
			}
		} catch (DbException e) {

		}
	}
	/**
	 * 点击开始下载视频->网络请求下载
	 * 
	 * @param callback
	 * @param manager
	 * @param classHour
	 */
	public final void downloadVideo(DownloadManager manager,
			UserDownloadDao userDownloadDao,
			GDownloadInfoDao classHourDownloadInfoDao, Zhibo zhibo,
			ClassHour classHour, int type, RequestCallBack<File> callback) {
		long courseId = 0;
		String name = null;
		int encyptType = 0;
		String sourceId = null;
		String ccVid = null;
		String vId = null;
		String savePath = null;
		String url = null;
		// A non-null zhibo takes precedence, and classHour may then be null, since it is only
		// passed on to setDownloadInfo and the key request. When zhibo is null, classHour must be
		// non-null.
		if (zhibo != null) {
			name = zhibo.title;
			sourceId = zhibo.getSourceId();
			ccVid = zhibo.vid;
			vId = PlayerKeys.makeAltKey(sourceId, ccVid);
			courseId = zhibo.id;
			encyptType = zhibo.getEncyptType();
		} else {
			classHour.setDState(1);
			courseId = classHour.getCourseId();
			name = classHour.getName();
			sourceId = classHour.getSourceId();
			ccVid = classHour.getVid();
			vId = PlayerKeys.makeAltKey(sourceId, ccVid);
			encyptType = classHour.getEncyptType();

		}

		savePath = SdCard.getUserSetUrl(context, vId, false);

		if (zhibo != null) {
			// The live item keeps the local file path.
			zhibo.localUrl = savePath;
		}
		if (TextUtils.isEmpty(sourceId)) {
			url = ApiPaths.getBokeccVideoUrl(ccVid);
		} else {
			url = ApiPaths.getVideoCdnUrl(sourceId);
		}
		try {
			manager.addNewDownload(url, vId, savePath, true, false, callback, name);

			GreenDaoUtils.setUserDownload(userDownloadDao, courseId, type);
			GreenDaoUtils.setDownloadInfo(context, classHourDownloadInfoDao,
					classHour, zhibo, savePath);
			// Follows the same rule as the SubscribeBean version, using the encryption type from
			// whichever item was given.
			if (!TextUtils.isEmpty(sourceId)
					&& PlayerKeys.isPositive(encyptType)) {
				SewiseKeyRequest req = new SewiseKeyRequest(
						null, (short) 2, context, classHour,
						zhibo);
				req.execute();
			}
		} catch (DbException e) {

		}
	}

	/**
	 * 从data/data/package目录下获得文件
	 * 
	 * @param context
	 * @return
	 */
	public final File[] loadFromPkgFiles(Context context) {
		// Returns null when there is no files directory; listFiles itself may also return null on
		// an I/O failure.
		File[] files = null;
		File file = context.getFilesDir();
		if (file == null) {
			return null;
		}
		if (file.exists()) {
			files = file.listFiles();
		}
		return files;
	}

	@Override
	public void onTaskBack(short taskId) {
		// Only task id 4 is handled, and only once a sync request has been started; any other
		// callback is ignored.
		switch (taskId) {
		case 4:
			if (downloadReq != null) {
				if (downloadReq.success) {
					downVideo();
				} else {
					uiLsn.update(DOWNLOAD_FAIL_TOAST);
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 点击开始下载视频->网络请求下载
	 * 
	 * @param callback
	 * @param manager
	 * @param downloadInfo
	 */
	public void resume(RequestCallBack<File> callback, DownloadManager manager,
			DownloadInfo downloadInfo) {
		// Makes the same decision as downVideo, but here Wi-Fi only means the Wi-Fi radio is
		// enabled, whatever network is active.
		boolean allow = UserPreferences.getWifiState(context);
		boolean isWifi = false;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService("wifi");
		isWifi = wifiManager.isWifiEnabled();
		if (allow) {
			if (isWifi) {
				resumeDownload(callback, manager, downloadInfo);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.no_wifi);
				builder.setTitle(R.string.outofdatenotice);
				builder.setPositiveButton(R.string.confirm, null);
				builder.show();
			}

		} else {
			if (isWifi) {
				resumeDownload(callback, manager, downloadInfo);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.is_go_on);
				builder.setTitle(R.string.outofdatenotice);
				builder.setPositiveButton(R.string.gen_btn_download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								resumeDownload(callback, manager, downloadInfo);
								arg0.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				builder.show();
			}
		}

	}

	public void saveOldDbJson() {
		// For each stored course id, and then each stored live id, whose key file is missing from
		// the app's files directory, starts the matching request to cache that item again.
		List<String> courseIds = GreenDaoUtils.getCourseId(context);
		List<String> zbIds = GreenDaoUtils.getZbId(context);
		File[] files = loadFromPkgFiles(context);
		long courseId = 0;
		for (int i = 0; i < courseIds.size(); i++) {
			// Ids are stored as strings; a non-numeric one makes Long.parseLong throw and stops
			// the loop.
			courseId = Long.parseLong(courseIds.get(i));
			if (!isSaveJson(courseId, files)) {
				startSaveCourseReq(courseId);
			}

		}
		for (int i = 0; i < zbIds.size(); i++) {
			String id = zbIds.get(i);

			if (!isSaveJson(Long.parseLong(id), files)) {
				Zhibo zb = new Zhibo();
				zb.id = Long.parseLong(id);

				// The same string also fills seriesId through Integer.parseInt, which throws for
				// ids beyond the int range.
				zb.seriesId = Integer.parseInt(id);

				startSaveZbReq(zb);
			}
		}

	}

	/**
	 * 同步 保存缓存数据到服务器
	 * @param uiLsn
	 * @param classHour
	 * @param zb
	 */
	public final void startDownload(UpdateListener uiLsn, ClassHour classHour,
			Zhibo zb) {
		// Stored for onTaskBack, which runs after the request completes.
		this.uiLsn = uiLsn;
		boolean isZb = false;
		List<String> list = new ArrayList<String>();
		if (zb != null) {
			isZb = true;
			setListJsonZb(zb, list);
		} else if (classHour != null) {
			setListJsonCh(classHour, list);
		}
		// With neither item given, the list is empty and the request still runs with "[]".
		downloadReq = new SyncDownLogRequest(this, context, list.toString(), isZb);
		downloadReq.execute();
	}
	/**
	 * 同步课件
	 * @param classHours
	 */
	public final void startDownload(UpdateListener uiLsn, List<ClassHour> classHours) {
		this.uiLsn = uiLsn;
		List<String> list = new ArrayList<String>();
		if (classHours != null) {
			int length = classHours.size();
			for (int i = 0; i < length; i++) {
				ClassHour classHour = classHours.get(i);
				setListJsonCh(classHour, list);
			}
		}
		// A null list sends "[]" with the course flag.
		downloadReq = new SyncDownLogRequest(this, context, list.toString(), false);
		downloadReq.execute();
	}
	
	public final void startDownload(UpdateListener uiLsn, Map<Long, ClassHour> classHours, SparseArray<Zhibo> zbs) {
		this.uiLsn = uiLsn;
		List<String> list = new ArrayList<String>();
		boolean isZb = false;
		// Live items win: when zbs is non-null, the class hours are ignored and the live flag is
		// set, even if zbs is empty.
		if (zbs != null) {
			int length = zbs.size();
			for (int i = 0; i < length; i++) {
				// Reads values by key in index order, covering each entry once.
				Zhibo zb = zbs.get(zbs.keyAt(i));
				setListJsonZb(zb, list);
			}
			isZb = true;
		} else if (classHours != null) {
			Set<Entry<Long, ClassHour>> entries = classHours.entrySet();
			for (Entry<Long, ClassHour> ee : entries) {
				ClassHour classHour = ee.getValue();
				setListJsonCh(classHour, list);
			}
		}
		downloadReq = new SyncDownLogRequest(this, context, list.toString(), isZb);
		downloadReq.execute();
	}

	/**
	 * 重新缓存course
	 * 
	 * @param courseId
	 */
	public final void startSaveCourseReq(long courseId) {
		CourseInfoRequest courseReq = new CourseInfoRequest(
				null, courseId, context);
		// Each call builds a new request, marks it cached and running, then executes it.
		courseReq.setCached(true);
		if (!courseReq.isRunning()) {
			courseReq.setRunning(true);
			courseReq.execute();
		}
	}

	/**
	 * 重新缓存course
	 * 
	 * @param courseid
	 * @param isZb
	 */
	public final void startSaveCourseReq(long courseid, boolean isZb) {
		// Works like the single-argument version but also passes isZb to the request.
		CourseInfoRequest courseReq = new CourseInfoRequest(
				null, courseid, isZb, context);
		courseReq.setCached(true);
		if (!courseReq.isRunning()) {
			courseReq.setRunning(true);
			courseReq.execute();
		}
	}

	/**
	 * 重新缓存course
	 * 
	 * @param cid
	 * @param sid
	 * @param pid
	 */
	public final void startSaveCourseReq(long cid, String sid, String pid) {
		CourseInfoRequest courseReq = new CourseInfoRequest(
				null, cid, context);
		// Params must be set before execute.
		courseReq.setProjectSubject(sid, pid);

		courseReq.setCached(true);
		if (!courseReq.isRunning()) {
			courseReq.setRunning(true);
			courseReq.execute();
		}

	}

	public final void startSaveZbReq(Zhibo zb) {
 
	}
}
