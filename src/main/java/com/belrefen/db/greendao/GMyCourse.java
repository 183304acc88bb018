/*
 * Plain holder for one of the user's courses, with mostly String fields plus a primitive id and
 * isPast.
 */
package com.belrefen.db.greendao;

/**
 * A course of mine kept for offline use.
 */
public class GMyCourse {
    /**
     * Primitive long, so it is never null and a new object starts with id 0.
     */
    private long id;
    private String name;
    private String picUrl;
    private String type;
    private String teacherName;
    /**
     * Held as a String, not a boolean, so any flag check must compare text.
     */
    private String isApp;
    private String isTask;
    /**
     * Progress, end time and student count are also Strings, so any arithmetic or date comparison
     * on them needs a parse first.
     */
    private String courseProgress;
    private String endTime;
    private String studentCounts;
    /**
     * Primitive int that defaults to 0 on a new object; unlike isApp and isTask it is numeric.
     */
    private int isPast;

    public GMyCourse() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getIsTask() {
        return isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    public String getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStudentCounts() {
        return studentCounts;
    }

    public void setStudentCounts(String studentCounts) {
        this.studentCounts = studentCounts;
    }

    public int getIsPast() {
        return isPast;
    }

    public void setIsPast(int isPast) {
        this.isPast = isPast;
    }

}
