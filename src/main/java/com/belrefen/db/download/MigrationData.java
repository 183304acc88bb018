/*
 * Moves the current student's old download records into the GDownloadInfo table: live-room rows
 * (DZhibo) and class-hour rows (DClassHour), merged with progress, URL and save path from the
 * xUtils DownloadInfo table. onDoing calls migrationData, which loads both old tables for the
 * student's id and, only if either has rows, saves a JSON copy of the old data and then calls
 * dataMigration. dataMigration indexes DownloadInfo by file name and makes sure each course has a
 * UserDownload. It builds one GDownloadInfo per old row through setDownloadInfo, rewrites
 * DownloadInfo with updated states, inserts the new rows, and finally empties both old tables.
 */
package com.belrefen.db.download;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhibo;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.player.key.PlayerKeys;
import com.belrefen.util.task.BackgroundTask;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

public class MigrationData extends BackgroundTask {
    /**
     * Passed to DownloadManager, DbUtils and every greenDAO dao lookup in this task.
     */
    private Context context;

    public MigrationData(TaskCallback task, short tag, Context context) {
        super(task, tag);
        this.context = context;
    }

    private void migrationData() throws DbException {
        DownloadManager.init(context);
        List<DZhibo> zhiboList = GreenDaoUtils.getDZhiboDao(context)
                .queryBuilder()
                .where(DZhiboDao.Properties.StudentId.eq(User.me().getStudentId()))
                .list();

        List<DClassHour> classHourList = GreenDaoUtils.getDClassHourDao(context)
                .queryBuilder()
                .where(DClassHourDao.Properties.StudentId.eq(User.me().getStudentId()))
                .list();

        // The null guards let the size checks here and the size calls in dataMigration run without
        // failing.
        if (zhiboList == null) {
            zhiboList = new ArrayList<>();
        }
        if (classHourList == null) {
            classHourList = new ArrayList<>();
        }

        // When neither old table holds rows for this student, the JSON copy, the table rewrite and
        // the deletes are all skipped.
        if (zhiboList.size() > 0 || classHourList.size() > 0) {
            new CourseDownloadCtrl(context, null).saveOldDbJson();
            dataMigration(zhiboList, classHourList);
        }
    }

    /**
     * The id must parse as a long, or Long.parseLong throws NumberFormatException. When
     * downloadInfoMap has an entry for the id, the URL, save path, name and a state are copied
     * over. The state is also written back onto that map entry, and dataMigration later saves it.
     * For example, progress 500 with length 500 gives SUCCESS, progress 300 with length 500 gives
     * CANCELLED, and length 0 always gives CANCELLED.
     */
    private GDownloadInfo setDownloadInfo(int entype, String id, String vid, String key, String json, Map<String, DownloadInfo> downloadInfoMap) {
        GDownloadInfo gInfo = new GDownloadInfo();

        if (downloadInfoMap.containsKey(id)) {//id是 downloadInfo的   filename,唯一标识
            DownloadInfo downloadInfo = downloadInfoMap.get(id);
            if (downloadInfo.getFileName().equals(id)) {
                long progress = downloadInfo.getProgress();
                long fileLength = downloadInfo.getFileLength();
                gInfo.setDownloadUrl(downloadInfo.getDownloadUrl());

                if (progress >= fileLength && fileLength > 0) {
                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                    gInfo.setState(HttpHandler.State.SUCCESS.value());
                } else {
                    downloadInfo.setState(HttpHandler.State.CANCELLED);
                    gInfo.setState(HttpHandler.State.CANCELLED.value());
                }

                gInfo.setFileSavePath(downloadInfo.getFileSavePath());
                gInfo.setName(downloadInfo.getClassName());
            }
        }
        gInfo.setId(Long.parseLong(id));
        gInfo.setEnType(entype);
        // The stored vid is the key built from the raw vid and the json, not the raw vid itself.
        gInfo.setVid(PlayerKeys.makeKey(vid, json));
        gInfo.setKey(key);
        gInfo.setSourceId(json);
        if (AppUtils.isBlankOrNull("" + entype)) {
            gInfo.setEnType(-1);
        }
        // An encryption type of 0 with an empty json is stored as -1.
        if (TextUtils.isEmpty(json) && gInfo.getEnType() == 0) {
            gInfo.setEnType(-1);
        }

        return gInfo;
    }

    public void dataMigration(List<DZhibo> zhiboList, List<DClassHour> classHourList) throws DbException {
        String studentId = User.me().getStudentId() + "";
        DbUtils dbHelper = DbUtils.create(context);
        List<DownloadInfo> downloadInfoList = dbHelper.findAll(DownloadInfo.class);

        // Keyed by file name, which setDownloadInfo matches against a series id or class-hour id.
        // If two rows share a file name, only the later one is kept.
        Map<String, DownloadInfo> downloadInfoMap = new HashMap<>();
        for (int i = 0; i < downloadInfoList.size(); i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);
            downloadInfoMap.put(downloadInfo.getFileName(), downloadInfo);
        }

        UserDownloadDao userDao = GreenDaoUtils.getUserDownloadDao(context);
        List<GDownloadInfo> insertList = new ArrayList<>();

        if (zhiboList != null) {
            for (int i = 0; i < zhiboList.size(); i++) {
                DZhibo zhibo = zhiboList.get(i);
                // A missing UserDownload is created with type 2 for a live room, or type 0 for a
                // class hour in the loop below.
                UserDownload userDownload = GreenDaoUtils.queryUserDownload(context, zhibo.getRoomId());
                if (userDownload == null) {
                    userDownload = new UserDownload();
                    userDownload.setCourseId(zhibo.getRoomId());
                    userDownload.setType(2);
                    userDownload.setUserId(studentId);
                    userDao.insertOrReplace(userDownload);
                }

                GDownloadInfo gInfo = setDownloadInfo(zhibo.getEncryptType(), zhibo.getSeriesId() + "", zhibo.getVid(), zhibo.getEncrypt(), zhibo.getJson(), downloadInfoMap);

                insertList.add(gInfo);
            }
        }

        if (classHourList != null) {
            for (int i = 0; i < classHourList.size(); i++) {
                DClassHour dClassHour = classHourList.get(i);

                UserDownload userDownload = GreenDaoUtils.queryUserDownload(context, dClassHour.getCourseId());
                if (userDownload == null) {
                    userDownload = new UserDownload();
                    userDownload.setCourseId(dClassHour.getCourseId());
                    userDownload.setType(0);
                    userDownload.setUserId(studentId);
                    userDao.insertOrReplace(userDownload);
                }

                GDownloadInfo gInfo = setDownloadInfo(dClassHour.getEncryptType(), dClassHour.getId() + "", dClassHour.getVid(), dClassHour.getEncrypt(), dClassHour.getJson(), downloadInfoMap);

                insertList.add(gInfo);
            }
        }

        // These are the map values, including the states changed in setDownloadInfo. Entries that
        // no old row matched are saved back unchanged.
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        for (String id : downloadInfoMap.keySet()) {
            DownloadInfo dd = downloadInfoMap.get(id);
            downloadInfos.add(dd);
        }

        // Deleting all rows before saveAll replaces the whole DownloadInfo table with the merged
        // list.
        dbHelper.deleteAll(DownloadInfo.class);
        List<DownloadInfo> downloadInfoList1 = dbHelper.findAll(DownloadInfo.class);
        if (downloadInfoList1 == null) {
            downloadInfoList1 = new ArrayList<>();
        }
        dbHelper.saveAll(downloadInfos);
        downloadInfoList1 = dbHelper.findAll(DownloadInfo.class);
        if (downloadInfoList1 == null) {
            downloadInfoList1 = new ArrayList<>();
        }

        GDownloadInfoDao gDownloadInfoDao = GreenDaoUtils.getDownloadDao(context);

        // Blocks this background thread for one second before the insert. An interrupt is only
        // printed, and the insert still runs.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Runs in one transaction. Rows with the same id replace each other, so a class hour whose
        // id equals a live room's series id overwrites that entry, because class hours come later
        // in insertList.
        gDownloadInfoDao.insertOrReplaceInTx(insertList);
        long queryCount = gDownloadInfoDao.count();

        long zhiboCount = zhiboList.size();
        long classhuorCount = classHourList.size();

        // deleteAll clears each old table for all students, not only the current one, and runs
        // only after the new rows are inserted.
        DZhiboDao dZhiboDao = GreenDaoUtils.getDZhiboDao(context);
        dZhiboDao.deleteAll();

        DClassHourDao dClassHourDao = GreenDaoUtils.getDClassHourDao(context);
        dClassHourDao.deleteAll();
    }

    @Override
    protected void onDoing() {
        try {
            // A DbException from any step stops the remaining steps and is only printed, so the
            // task is not told it failed.
            migrationData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
