/*
 * Plain holder for one STUDY_STATE row, read and written by StudyStateDao. Every field is boxed so
 * that a NULL column can be kept as null.
 */
package com.belrefen.db.greendao;

public class StudyState {
    /**
     * Null until the row is inserted, when StudyStateDao.updateKeyAfterInsert stores the assigned
     * rowid.
     */
    private Long id;
    private String studentId;
    private Long courseId;
    private Long seriesId;
    private Long sectionId;
    private Integer status;
    private Long modifydate;

    public StudyState() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public StudyState(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the STUDY_STATE column order, because StudyStateDao.readEntity
     * passes the cursor values to this constructor by position.
     */
    public StudyState(Long id, String studentId, Long courseId, Long seriesId, Long sectionId, Integer status, Long
            modifydate) {
        this.id = id;
        this.studentId = studentId;
        this.courseId = courseId;
        this.seriesId = seriesId;
        this.sectionId = sectionId;
        this.status = status;
        this.modifydate = modifydate;
    }

    public Long getCourseId() {
        return courseId;
    }

    public Long getId() {
        return id;
    }

    public Long getModifydate() {
        return modifydate;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModifydate(Long modifydate) {
        this.modifydate = modifydate;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
