/*
 * Plain record of one download, written and read by DownloadManager: its task thread fills in
 * progress and fileLength, the callbacks set state, and handler links the record to its running
 * task.
 */
package com.ixberix.xutils;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download task: where it comes from and goes to, how far it got and its state. Kept through
 * DbUtils between runs; the handler lives only while the task runs.
 */
public class DownloadInfo {
    private long id;
    /**
     * Set only by DownloadManager.start, so a record loaded from the database has no task until it
     * is resumed.
     */
    private transient HttpHandler<File> handler;
    private HttpHandler.State state;
    private String downloadUrl;
    /**
     * Also the key of DownloadManager's map and the vid of the matching download records.
     */
    private String fileName;
    private String fileSavePath;
    private String className;
    /**
     * Bytes of content written, not counting the header DownloadManager puts at the start of the
     * file; fileLength uses the same measure.
     */
    private long progress;
    private long fileLength;
    /**
     * When set and the file is longer than its header, the next run asks only for the rest with a
     * Range request.
     */
    private boolean autoResume;

    public DownloadInfo() {
    }

    public long getId() {
        return id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }
}
