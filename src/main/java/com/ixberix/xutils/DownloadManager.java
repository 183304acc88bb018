/*
 * addNewDownload and resumeDownload both go through start, which pairs a new Task with a
 * RequestCallBackWrapper, marks the record WAITING, saves the list and queues the task. The Task
 * streams into the file on a pool thread and posts each event to the main thread, where it is
 * heard only while it is still the record's handler. The wrapper then records the state, saves,
 * updates the matching download records and forwards to the caller's callback. stopDownload and
 * removeDownload only raise the task's flag, which the worker notices before its next read.
 */
package com.ixberix.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP, up to three at a time, resuming a partial file with a Range request.
 * Tasks are keyed by file name (the video key) and kept in the DbUtils database, so the list
 * survives a restart; callbacks arrive on the main thread. A task's state is also written to the
 * app's download records of the same video key.
 */
public class DownloadManager {
    /** A saved video begins with a header of this many bytes, which the player's file source skips. */
    private static final int HEADER = 2;

    private static DownloadManager instance;

    /**
     * Insertion order is kept, so getDownloadInfo's index follows the order tasks were first
     * added; re-adding a file name replaces the value but keeps its place.
     */
    private final Map<String, DownloadInfo> downloadInfoMap = new LinkedHashMap<>();
    private final Context context;
    private final DbUtils db;
    /**
     * At most three tasks run at once; further ones wait in the pool's queue in WAITING state.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        db = DbUtils.create(this.context);
        try {
            List<DownloadInfo> saved = db.findAll(DownloadInfo.class);
            if (saved != null) {
                for (DownloadInfo info : saved) {
                    // A task that was running when the app stopped can only be resumed by hand.
                    HttpHandler.State state = info.getState();
                    // FAILURE, CANCELLED and SUCCESS are kept; a null state or an earlier one such
                    // as WAITING or LOADING is turned into CANCELLED.
                    if (state == null || state.value() < HttpHandler.State.FAILURE.value()) {
                        info.setState(HttpHandler.State.CANCELLED);
                    }
                    downloadInfoMap.put(info.getFileName(), info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's context is used; later calls return at once.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
    }

    public static DownloadManager getInstance(Context context) {
        init(context);
        return instance;
    }

    public Map<String, DownloadInfo> getDownloadInfoMap() {
        return downloadInfoMap;
    }

    public int getDownloadInfoListCount() {
        return downloadInfoMap.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        // Copies the values on each call; an index outside 0 to count - 1 throws.
        return new ArrayList<>(downloadInfoMap.values()).get(index);
    }

    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback, String className) throws DbException {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(url);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        info.setAutoResume(autoResume);
        info.setClassName(className);
        // A task with the same file name is replaced: its flag stops its loop, and clearing its
        // handler makes Task.post drop its remaining callbacks.
        DownloadInfo old = downloadInfoMap.put(fileName, info);
        if (old != null && old.getHandler() != null) {
            ((Task) old.getHandler()).cancelled = true;
            old.setHandler(null);
        }
        start(info, callback);
    }

    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        // No new task while the attached one is neither cancelled nor failed; after a stop, a
        // failure or a restart (no handler) a fresh Task starts, resuming from the file if
        // autoResume is set.
        if (info.getHandler() != null && !((Task) info.getHandler()).cancelled && info.getState() != HttpHandler.State.FAILURE) {
            return;
        }
        start(info, callback);
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        Task task = (Task) info.getHandler();
        if (task != null) {
            task.cancelled = true;
        }
        // A finished download keeps SUCCESS; anything else is marked CANCELLED and saved at once,
        // before the worker reports back.
        if (info.getState() != HttpHandler.State.SUCCESS) {
            info.setState(HttpHandler.State.CANCELLED);
        }
        save();
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        Task task = (Task) info.getHandler();
        if (task != null) {
            task.cancelled = true;
        }
        // The task's handler stays set, so its later callbacks still run, and their save writes
        // the list without this record.
        downloadInfoMap.remove(info.getFileName());
        save();
    }

    private void start(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        RequestCallBackWrapper wrapper = new RequestCallBackWrapper(info, callback);
        Task task = new Task(info);
        task.setRequestCallBack(wrapper);
        info.setHandler(task);
        // Saved as WAITING before queueing, so a queued task is in the database even if it never
        // runs.
        info.setState(HttpHandler.State.WAITING);
        save();
        executor.execute(task);
    }

    private synchronized void save() throws DbException {
        // Rewrites the whole table from the map each time; synchronized so saves from different
        // threads do not interleave.
        db.deleteAll(DownloadInfo.class);
        db.saveAll(new ArrayList<>(downloadInfoMap.values()));
    }

    /** Runs one download on a worker thread and reports to its callback on the main thread. */
    private class Task extends HttpHandler<File> implements Runnable {
        private final DownloadInfo info;
        private volatile boolean cancelled;

        Task(DownloadInfo info) {
            this.info = info;
        }

        private void post(Runnable r) {
            mainHandler.post(() -> {
                // The identity check drops events of a task that a newer start or addNewDownload
                // has replaced for this record.
                if (info.getHandler() == this) {
                    r.run();
                }
            });
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // Interned names give one lock object per file name, so an old task still writing a
            // file and its replacement never write it at the same time.
            synchronized (info.getFileName().intern()) {
                download(getRequestCallBack());
            }
        }

        private void download(final RequestCallBack<File> callback) {
            post(callback::onStart);
            File file = new File(info.getFileSavePath());
            HttpURLConnection conn = null;
            try {
                // Bytes of content already on disk: a 1002-byte file gives 1000 and a Range of
                // bytes=1000-. Without autoResume, or with only the header on disk, it is 0.
                long have = info.isAutoResume() && file.length() > HEADER ? file.length() - HEADER : 0;
                conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                // 416 for a range starting at the known full length means the file is already
                // complete, so it finishes without reading.
                if (code == 416 && have > 0 && have == info.getFileLength()) {
                    finish(file, callback);
                    return;
                }
                if (code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                // Appends only when the server answered 206 to a range; a 200 restarts at zero and
                // overwrites the file.
                boolean append = code == 206 && have > 0;
                if (!append) {
                    have = 0;
                }
                // getContentLength gives the remaining length, or -1 when the server sends none,
                // which makes total one less than have.
                final long total = have + conn.getContentLength();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long current = have;
                long reported = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    if (!append) {
                        // A fresh file starts with HEADER zero bytes ahead of the content.
                        out.write(new byte[HEADER]);
                    }
                    byte[] buf = new byte[8192];
                    int n;
                    // The flag is checked before every read, so a stop ends the loop after at most
                    // one more chunk of up to 8192 bytes.
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        info.setProgress(current);
                        info.setFileLength(total);
                        long now = System.currentTimeMillis();
                        // reported starts at 0, so the first chunk is always reported; after that
                        // at most one progress post per 300 ms.
                        if (now - reported >= 300) {
                            reported = now;
                            final long done = current;
                            post(() -> callback.onLoading(total, done, false));
                        }
                    }
                }
                if (cancelled) {
                    post(callback::onCancelled);
                } else {
                    finish(file, callback);
                }
            } catch (final IOException e) {
                // An I/O error after a stop is reported as a cancel, not a failure.
                if (cancelled) {
                    post(callback::onCancelled);
                } else {
                    post(() -> callback.onFailure(new HttpException(e.getMessage()), e.getMessage()));
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void finish(File file, final RequestCallBack<File> callback) {
            // Lengths come from the file minus the header: a 1002-byte file records 1000 for both.
            info.setProgress(file.length() - HEADER);
            info.setFileLength(file.length() - HEADER);
            final ResponseInfo<File> response = new ResponseInfo<>();
            response.result = file;
            post(() -> callback.onSuccess(response));
        }
    }

    /** Keeps the task's state in step with its callbacks and passes them on to the base callback. */
    public class RequestCallBackWrapper extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        public RequestCallBackWrapper(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Runs on the main thread, since Task posts every call; besides the DbUtils save it sets
         * this state's value on every download record whose vid equals the file name.
         */
        private void changed(HttpHandler.State state) {
            downloadInfo.setState(state);
            try {
                save();
            } catch (DbException e) {
                e.printStackTrace();
            }
            GDownloadInfoDao dao = GreenDaoUtils.getDownloadDao(context);
            for (GDownloadInfo record : dao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(downloadInfo.getFileName())).list()) {
                record.setState(state.value());
                dao.update(record);
            }
        }

        @Override
        public void onStart() {
            changed(HttpHandler.State.STARTED);
            if (baseCallBack != null) baseCallBack.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Only set in memory, so progress does not rewrite the database; the saved state stays
            // STARTED until the task ends.
            downloadInfo.setState(HttpHandler.State.LOADING);
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onCancelled() {
            changed(HttpHandler.State.CANCELLED);
            if (baseCallBack != null) baseCallBack.onCancelled();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            changed(HttpHandler.State.SUCCESS);
            if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            changed(HttpHandler.State.FAILURE);
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
        }
    }
}
