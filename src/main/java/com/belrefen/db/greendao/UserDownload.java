/*
 * Plain holder for one USER_DOWNLOAD row, read and written by UserDownloadDao. It has no id field,
 * and every field is boxed so that NULL can be kept as null.
 */
package com.belrefen.db.greendao;

public class UserDownload {
    private Integer type;
    private String userId;
    private Long courseId;

    public UserDownload() {
    }

    /**
     * The argument order matches the TYPE, USER_ID, COURSE_ID column order that
     * UserDownloadDao.readEntity relies on.
     */
    public UserDownload(Integer type, String userId, Long courseId) {
        this.type = type;
        this.userId = userId;
        this.courseId = courseId;
    }

    public Long getCourseId() {
        return courseId;
    }

    public Integer getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
