/*
 * Keeps per-day study time records in the static records list and saves them as JSON files under
 * learnStatistics/<studentId>. saveStatistic calls recordAndGetJson. That method adds the time
 * since the task start to a matching record of the current user, or appends a new record, and then
 * serializes the whole list. The result is written to a file named after the dotted date of the
 * start time. loadRecords reads one such file back into new instances through the JSON
 * constructor, and serializeRecords turns a list into the upload form with seconds instead of
 * milliseconds. The current student, project and subject come from User.me() on each call.
 */
package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.account.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one record: a study type, the ids of student, project and subject, a date key,
 * the accumulated time and the start of the current task.
 */
public class LearnStatistic {


    /**
     * 返回序列化的JSON String
     *
     * @param type
     *            学习类型
     * @param regDate
     *            当前正在学习的任务开始时间戳（毫秒）
     * @return 序列化后的JSON String
     */
    public static final String recordAndGetJson(int type, long regDate) {
        try {
            boolean newRecord = true;
            // The date key comes from regDate, not from the current time, so a task that started
            // before midnight is counted on the day it started.
            String timestamp = TimeUtils.formatDotDate(regDate);

            // At most one record per type, student, subject and date is updated. Setting i to size
            // ends the loop after the first match.
            if (records.size() > 0) {
                for (int i = 0; i < records.size(); ++i) {
                    LearnStatistic record = records.get(i);
                    if (type == record.getType()
                            && timestamp.equals(record.getDate())
                            && User.me().getStudentId() == record.getStudentId2()
                            && record.getSubjectId2() == Integer.parseInt(User.me().getSubjectId())) {
                        // The span is counted from regDate on every call, so regDate must be the
                        // start of a span not yet recorded. Example: times 60000 and regDate 30000
                        // ms ago give 90000.
                        long time = System.currentTimeMillis();
                        long newTimes;
                        newTimes = record.getTimes() + time - regDate;

                        record.setTimes(newTimes);
                        record.setRegDate(regDate);
                        newRecord = false;
                        i = records.size();
                    }
                }
            }
            if (newRecord) {
                LearnStatistic joinRecord = new LearnStatistic();
                joinRecord.setTimes(System.currentTimeMillis() - regDate);
                joinRecord.setDate(timestamp);
                joinRecord.setRegDate(regDate);

                // The project and subject ids are stored as strings on User.me() and parsed here.
                // A non-numeric value throws, and the catch below handles it.
                int projectId = Integer.parseInt(User.me().getProjectId());
                int subjectId = Integer.parseInt(User.me().getSubjectId());
                int studentId = User.me().getStudentId();

                joinRecord.setProjectId(projectId);
                joinRecord.setSubjectId(subjectId);
                joinRecord.setStudentId(studentId);
                joinRecord.setType(type);

                records.add(joinRecord);
            }


            // The whole list is serialized, not only the matched or new record, in milliseconds
            // and with uploadedTime. This is the form that loadRecords reads back.
            JSONArray array = new JSONArray();

            for (int i = 0; i < records.size(); ++i) {
                addToJsonArray(array, records.get(i));
            }
            return array.toString();
        } catch (Exception e) {
            // Any failure, including parse errors, yields "" instead of JSON. saveStatistic does
            // not write this value to disk.
            return "";
        }
    }
    /**
     * Lives for the whole process and is shared by all callers. It can hold records of several
     * students, types and days at once.
     */
    public static final List<LearnStatistic> records=new ArrayList<LearnStatistic>();

    /**
     * 读取学习记录文件
     * @param context 上下文
     * @param studentId 学员 id
     * @param fileName 文件名（日期.json）
     * @return 文件内容
     */
    public static final String readStatFile(Context context, int studentId,
                                            String fileName) {
        // A null context yields an empty string instead of file contents.
        if (null == context)
            return "";

        File statDir = FileUtils
                .getDiskFilesDir(context, "learnStatistics" + "/"
                        + studentId);
        File statFile = new File(statDir, fileName);

        return FileUtils.readFileToString(statFile);
    }

    /**
     * 将学习记录list序列化成JSON String。
     *
     * @param context
     *            上下文
     * @param statData
     *            学习记录列表
     * @return 序列化后的JSON string
     */
    public static final String serializeRecords(Context context,
                                                List<LearnStatistic> statData) {
        // Returns an empty string when no user is logged in or the list is null or empty.
        if (!User.me().isLogin() || null == statData)
            return "";
        if (statData.size() < 1)
            return "";

        String timestamp = TimeUtils.formatDotDate(System
                .currentTimeMillis());
        int studentId = User.me().getStudentId();

        File[] statDirs = getStatFiles(context, studentId);

        JSONArray array = new JSONArray();
        JSONObject object = null;

        try {
            for (int i = 0; i < statData.size(); ++i) {
                LearnStatistic statistic = statData.get(i);
                object = new JSONObject();
                // regdate and times are divided by 1000 here, so a span of 90500 ms is sent as 90
                // seconds. uploadedTime is not included.
                object.put("student_id", statistic.getStudentId2());
                object.put("project_id", statistic.getProjectId2());
                object.put("subject_id", statistic.getSubjectId2());
                object.put("regdate", statistic.getRegDate() / 1000);
                object.put("times", statistic.getTimes() / 1000);
                object.put("type", statistic.getType());

                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Every value is written in milliseconds, including uploadedTime. If a put fails, the object
     * is never added, so only this record is dropped.
     */
    private static void addToJsonArray(JSONArray array, LearnStatistic statistic) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("student_id", statistic.getStudentId2());
            object.put("project_id", statistic.getProjectId2());
            object.put("subject_id", statistic.getSubjectId2());
            object.put("regdate", statistic.getRegDate());
            object.put("times", statistic.getTimes());
            object.put("uploadedTime", statistic.getUploadedTime());
            object.put("type", statistic.getType());
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without writing when time is below 1, when no user is logged in, or when
     * recordAndGetJson returned an empty string. The file is overwritten with the full serialized
     * list. The folder is chosen by the studentId argument, while the record ids come from
     * User.me().
     */
    public static final boolean saveStatistic(Context cxt, int studentId,
                                              int type, long time) {
        if (time < 1L || !User.me().isLogin())
            return false;

        String json = recordAndGetJson(type, time);
        if (AppUtils.isBlankOrNull(json))
            return false;
        String timestamp = TimeUtils
                .formatDotDate(time);

        File statDir = FileUtils.getDiskFilesDir(cxt, "learnStatistics"
                + "/" + studentId);
        File statFile = new File(statDir, timestamp + ".json");
        return FileUtils.writeStringToFile(statFile, json);
    }

    /**
     * 统计整个记录文件夹
     */
    public static final File[] getStatFiles(Context cxt, int studentId) {
        // Index 0 is the cache-dir folder and index 1 is the files-dir folder, both for the same
        // student. saveStatistic and loadRecords use only the files-dir folder.
        File[] files = new File[2];

        files[0] = FileUtils.getDiskCacheDir(cxt, "learnStatistics" + "/"
                + studentId);

        files[1] = FileUtils.getDiskFilesDir(cxt, "learnStatistics"
                + "/" + studentId);
        return files;
    }

    /**
     * 读取指定用户的学习记录列表
     */
    public static final List<LearnStatistic> loadRecords(Context cxt,
                                                         int studentId, String timestamp) {
        // Returns null, not an empty list, when the student's folder is missing. It returns an
        // empty list when the day's file is absent, blank or has no usable entry.
        File dataFolder = FileUtils.getDiskFilesDir(cxt,
                "learnStatistics" + "/" + studentId);

        if (!dataFolder.exists() || !dataFolder.isDirectory())
            return null;

        List<LearnStatistic> records = new ArrayList<LearnStatistic>();
        JSONObject jRecord = null;
        LearnStatistic record = null;
        String sJson = "";

        // Only the day's timestamp.json file is read. It holds a JSON array of records.
        for (File target : dataFolder.listFiles()) {
            if (null == target || !target.isFile()
                    || !target.getName().equals(timestamp + ".json"))
                continue;

            sJson = FileUtils.readFileToString(target);
            if (AppUtils.isBlankOrNull(sJson))
                continue;

            try {
                JSONArray jArray = new JSONArray(sJson);
                for (int i = 0; i < jArray.length(); ++i) {
                    jRecord = jArray.optJSONObject(i);
                    // Entries that are not objects, or whose regdate is missing or not positive,
                    // are skipped.
                    if (null == jRecord || jRecord.optLong("regdate") <= 0)
                        continue;

                    record = new LearnStatistic(jRecord);
                    records.add(record);
                }
            } catch (JSONException e) {
                // A malformed file is logged, and the records parsed from it before the error are
                // kept.
                e.printStackTrace();
            }
        }

        return records;
    }

    private String date;
    /**
     * Accumulated study time in milliseconds.
     */
    private long times;
    private int studentId;
    private int projectId;
    private int subjectId;
    private int type;
    private long timestamp;
    /**
     * Start of the current task, in milliseconds since the epoch.
     */
    private long regDate;
    /**
     * Only filled from JSON or through its setter. Records created in recordAndGetJson keep 0.
     */
    private long uploadedTime;

    public LearnStatistic() {
    }

    public LearnStatistic(String date, long times) {
        this.date = date;
        this.timestamp = times;
    }

    /**
     * Missing keys become 0 through optInt and optLong. The date is built from regdate divided by
     * 1000 with the yyyyMMdd pattern.
     */
    public LearnStatistic(JSONObject json) {
        this.studentId = json.optInt("student_id");
        this.projectId = json.optInt("project_id");
        this.subjectId = json.optInt("subject_id");
        this.regDate = json.optLong("regdate");
        this.date = TimeUtils.formatDateWithPattern(regDate / 1000, "yyyyMMdd");
        this.type = json.optInt("type");
        this.times = json.optLong("times");
        this.uploadedTime=json.optLong("uploadedTime");
    }

    public long getUploadedTime() {
        return uploadedTime;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setUploadedTime(long uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStudentId2() {
        return studentId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public int getProjectId2() {
        return projectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public int getSubjectId2() {
        return subjectId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTimes() {
        return times;
    }

    public String getDate() {
        return date;
    }

    public long getRegDate() {
        return regDate;
    }
}
