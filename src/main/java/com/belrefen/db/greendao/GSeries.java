package com.belrefen.db.greendao;

/**
 * A series of a course.
 */
public class GSeries {
    private long id;
    private String name;
    private long courseId;

    public GSeries() {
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

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

}
