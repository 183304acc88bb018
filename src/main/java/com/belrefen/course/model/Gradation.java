/*
 * A course stage holding its id, title and series. parse sets only id and title; courseId, the
 * finish flag and both series lists are set by callers.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Gradation {
    protected long id;
    protected String title;
    private long courseId;
    private boolean isFinish;
    /**
     * Starts as an empty list, while downloadSeries stays null until setDownloadSeries is called.
     */
    private List<Series> sList = new ArrayList<Series>();
    private List<Series> downloadSeries;

    public long getCourseId() {
        return courseId;
    }

    public List<Series> getDownloadSeries() {
        return downloadSeries;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Series> getsList() {
        return sList;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void parse(JSONObject data) {
        id = data.optLong("gradation_id");
        title = data.optString("gradation_title");
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setDownloadSeries(List<Series> downloadSeries) {
        this.downloadSeries = downloadSeries;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the list reference, so the caller's list is shared, not copied.
     */
    public void setsList(List<Series> sList) {
        this.sList = sList;
    }
}
