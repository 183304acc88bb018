package com.belrefen.db.greendao;

/**
 * A past course row of PAST_COURSE; argument order matches the column order of PastCourseDao.
 */
public class PastCourse {
    private Long id;
    private String projectId;
    private String subjectId;
    private Double price;
    private String isApp;
    private Double appPrice;
    private String picUrl;
    private String courseName;
    private String isPurchase;
    private String isBig;
    private String isTask;
    private String teacherName;
    private Integer rating;
    private String studentIds;

    public PastCourse() {
    }

    public PastCourse(Long id, String projectId, String subjectId, Double price, String isApp, Double appPrice, String picUrl, String courseName, String isPurchase, String isBig, String isTask, String teacherName, Integer rating, String studentIds) {
        this.id = id;
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.price = price;
        this.isApp = isApp;
        this.appPrice = appPrice;
        this.picUrl = picUrl;
        this.courseName = courseName;
        this.isPurchase = isPurchase;
        this.isBig = isBig;
        this.isTask = isTask;
        this.teacherName = teacherName;
        this.rating = rating;
        this.studentIds = studentIds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public Double getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(Double appPrice) {
        this.appPrice = appPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getIsPurchase() {
        return isPurchase;
    }

    public void setIsPurchase(String isPurchase) {
        this.isPurchase = isPurchase;
    }

    public String getIsBig() {
        return isBig;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    public String getIsTask() {
        return isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(String studentIds) {
        this.studentIds = studentIds;
    }

}
