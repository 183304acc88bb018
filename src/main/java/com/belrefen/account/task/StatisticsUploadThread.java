/*
 * Scans folders of per-day JSON learning-statistics files on a background thread, then reports
 * back on the main thread. With type 8192 it marks today's entries as fully uploaded by rewriting
 * today's file, and deletes every other day's file. With any other type it gathers each entry's
 * not-yet-uploaded time into records and builds per-day totals for the current user. State is
 * shared through the static LearnStatistic.records list and User.me().useLearnStatisticsList.
 * After processing, run posts message 1, and the handler calls the listener's onDone once, then
 * onFinished.
 */
package com.belrefen.account.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.account.model.User;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.common.util.TimeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsUploadThread extends Thread {

    /**
     * Passed to LearnStatistic.readStatFile for every file; the constructor does not take it, so
     * it is assigned through this public field.
     */
    public Context context;
    /**
     * Filled only in non-8192 runs, with each entry's times reduced to the part not yet uploaded.
     */
    public List<LearnStatistic> records;
    /**
     * Cleared if any old-day file deletion in an 8192 run reports failure; nothing sets it back to
     * true.
     */
    public boolean success = true;
    protected boolean finished = false;
    private short type;
    private Handler handler;
    private File[] files;
    /**
     * Holds the type value; 8192 selects the mark-uploaded-and-delete branch.
     */
    private int index;
    private ProcessCallback listener;

    public StatisticsUploadThread(File[] files, short type, ProcessCallback listener) {
        this.listener = listener;
        this.type = type;
        // Bound to the main looper, so onDone and onFinished run on the UI thread whichever thread
        // runs this one.
        handler = new CallbackHandler(Looper.getMainLooper(), listener);
        this.files = files;
        index = type;
    }

    /**
     * Called on the main thread after the listener; empty here, for subclasses to override.
     */
    public void onFinished() {
    }

    protected void processFiles() {
        if (files != null && files.length > 0) {
            records = new ArrayList<>();
            for (File file : files) {
                // A null or missing folder is skipped; later folders are still processed.
                if (file == null)
                    continue;

                if (!file.exists())
                    continue;
                File[] subFiles = file.listFiles();
                List<LearnStatistic> logList = new ArrayList<>();
                for (File f : subFiles) {
                    // null
                    if (f == null)
                        continue;
                    // is file
                    if (!f.isFile())
                        continue;

                    // The check below is a substring match on the full path, so any path
                    // containing .json passes.
                    String fName = f.getAbsolutePath();

                    // json file
                    if (!fName.contains(".json")) {
                        continue;
                    }

                    JSONArray jsons = null;
                    JSONArray newJsons = null;
                    LearnStatistic log = null;
                    String jsonStr;
                    String fNow;

                    try {
                        // Read by file name through LearnStatistic for the current student, not
                        // from f directly.
                        jsonStr = LearnStatistic.readStatFile(context, User.me().getStudentId(), f.getName());
                        // A blank file is skipped; later files are still processed.
                        if (AppUtils.isBlankOrNull(jsonStr)) {
                            continue;
                        }

                        fNow = TimeUtils.formatDotDate(System.currentTimeMillis());

                        // 当前天自己生成的文件
                        if ((fNow + ".json").equals(f.getName())) {
                            jsons = new JSONArray(jsonStr);
                            newJsons = new JSONArray();
                            if (jsons.length() > 0) {
                                // Every entry of today's file is rebuilt with uploadedTime equal
                                // to times, so a later non-8192 pass computes zero pending time.
                                // For example, times 300 with uploadedTime 120 becomes
                                // uploadedTime 300. The static records list is refilled with the
                                // same marked entries.
                                if (index == 8192) {
                                    // mark today's records as uploaded and rewrite the file below
                                    LearnStatistic.records.clear();

                                    for (int j = 0; j < jsons.length(); j++) {
                                        JSONObject json = jsons.getJSONObject(j);
                                        log = new LearnStatistic(json);

                                        log.setUploadedTime(log.getTimes());

                                        JSONObject obj = new JSONObject();
                                        obj.put("student_id", log.getStudentId2());
                                        obj.put("project_id", log.getProjectId2());
                                        obj.put("subject_id", log.getSubjectId2());

                                        obj.put("regdate", log.getRegDate());
                                        obj.put("times", log.getTimes());
                                        obj.put("uploadedTime", log.getTimes());
                                        obj.put("type", log.getType());

                                        LearnStatistic.records.add(log);
                                        // 将重新拼接的 Json 写入文件
                                        newJsons.put(obj);
                                    }
                                } else {
                                    // Today's file is left unchanged here. The static list gets
                                    // the raw entries, while records gets a second copy whose
                                    // times is reduced; times 300 with uploadedTime 120 adds 180.
                                    LearnStatistic.records.clear();

                                    for (int j = 0; j < jsons.length(); j++) {
                                        JSONObject json = jsons.getJSONObject(j);
                                        log = new LearnStatistic(json);
                                        LearnStatistic.records.add(new LearnStatistic(json));

                                        // only the time not uploaded yet
                                        log.setTimes(log.getTimes() - log.getUploadedTime());

                                        records.add(log);
                                    }
                                    // Skips the rewrite at the bottom, which only the 8192 branch
                                    // needs.
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            if (index == 8192) {
                                // In 8192 mode every non-blank file not named for today is
                                // deleted, and the per-day summary list is dropped.
                                success &= FileUtils.deleteFile(f);
                                User.me().useLearnStatisticsList = null;
                                continue;
                            }

                            jsons = new JSONArray(jsonStr);
                            if (jsons == null || jsons.length() <= 0)
                                continue;
                            String tStr = f.getName().replace(".json", "");

                            // Pending time is summed per file; entries of 180 and 40 give a
                            // summary of 220 for that day.
                            long totalTime = 0;
                            for (int j = 0; j < jsons.length(); j++) {
                                JSONObject json = jsons.getJSONObject(j);
                                log = new LearnStatistic(json);
                                log.setTimes(log.getTimes() - log.getUploadedTime());
                                totalTime += log.getTimes();
                                records.add(log);

                                String date = TimeUtils.formatDateWithPattern(log.getRegDate() / 1000, "yyyyMMdd");
                            }
                            // tStr is the file's own date, so each summary entry is tagged with
                            // the day the file belongs to.
                            logList.add(new LearnStatistic(tStr, totalTime));
                            // logList belongs to the current folder and grows file by file. After
                            // the loop, the user therefore holds the summaries of the last folder
                            // that produced any.
                            User.me().useLearnStatisticsList = logList;
                            continue;
                        }
                    } catch (Exception e1) {
                        continue;
                    }

                    try {
                        // Reached only from the 8192 branch for today's non-empty file, replacing
                        // its content with the marked entries.
                        FileUtils.writeStringToFile(f, newJsons.toString());
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        // Processing finishes before the completion message is posted, so onDone sees the final
        // records and success values.
        processFiles();
        handler.sendEmptyMessage(1);
    }

    private class CallbackHandler extends Handler {
        /**
         * Held weakly so this handler does not keep the listener alive.
         */
        private WeakReference<ProcessCallback> listenerRef;

        public CallbackHandler(Looper looper, ProcessCallback listener) {
            super(looper);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finished = true;
                // The listener is notified at most once, and the reference is cleared afterwards.
                // A collected listener is skipped, but onFinished still runs.
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onDone(type);
                    listenerRef.clear();
                    listenerRef = null;
                }
                onFinished();
            }
        }
    }

    public interface ProcessCallback {
        void onDone(short type);
    }
}
