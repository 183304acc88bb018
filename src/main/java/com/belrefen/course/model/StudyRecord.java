/*
 * Holds one study record as plain mutable fields with one getter and one setter for each field,
 * and no parsing or checks. Numeric fields start at 0 and string fields at null until their setter
 * runs. Ids come in two forms: seriesId, courseId, courseWareId and courseWarePareId are longs,
 * while subjectId and projectId are strings, so callers must convert when they compare them with
 * the long ids.
 */
package com.belrefen.course.model;

public class StudyRecord {

    /**
     * Kept as a plain int; the class gives no meaning to particular values.
     */
    private int istasks;
    private long seriesId;
    private long courseId;
    private long courseWareId;
    private String subjectId;
    private int missionType;
    private String parper;
    private long courseWarePareId;
    private String pareName;
    // 封面图片地址
    private String picUrl;
    // 项目id
    private String projectId;
    private String partpath;
    // 课程名称
    private String courseName;

    /**
     * Each getter returns the stored value as is, so a string field read before its setter returns
     * null.
     */
    public String getCourseName() {
        return courseName;
    }

    public String getPartpath() {
        return partpath;
    }

    public long getCourseId() {
        return courseId;
    }

    public int getIstasks() {
        return istasks;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public long getCourseWareId() {
        return courseWareId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public int getMissionType() {
        return missionType;
    }

    public String getParper() {
        return parper;
    }

    public long getCourseWarePareId() {
        return courseWarePareId;
    }

    public String getPareName() {
        return pareName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Setters assign without any check, so negative ids, empty strings or null are stored as
     * given.
     */
    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setPartpath(String partpath) {
        this.partpath = partpath;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public void setCourseWareId(long courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setMissionType(int missionType) {
        this.missionType = missionType;
    }

    public void setParper(String parper) {
        this.parper = parper;
    }

    public void setIstasks(int istasks) {
        this.istasks = istasks;
    }

    public void setPareName(String pareName) {
        this.pareName = pareName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseWarePareId(long courseWarePareId) {
        this.courseWarePareId = courseWarePareId;
    }

}
