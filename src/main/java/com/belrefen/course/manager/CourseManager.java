/*
 * Keeps one lazily created instance that screens share for the life of the process. Values stay
 * until overwritten, and the course is null until setCourse is called.
 */
package com.belrefen.course.manager;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.db.model.DownloadItem;

import java.util.List;

/**
 * Holds what one course screen hands to the next: the course being opened, which subscription
 * list to show, whether update dots are hidden and the downloaded course picked for its details.
 */
public final class CourseManager {
    private static CourseManager instance;

    private CourseInfo course;
    public boolean allSubscribe;
    public boolean isUpdateHidden;
    public List<DownloadItem> downloadItemList;

    private CourseManager() {
    }

    /**
     * synchronized makes the first creation happen once even with concurrent callers; the fields
     * themselves are not guarded.
     */
    public static synchronized CourseManager getInstance() {
        if (instance == null) {
            instance = new CourseManager();
        }
        return instance;
    }

    public CourseInfo getCourse() {
        return course;
    }

    public void setCourse(CourseInfo course) {
        this.course = course;
    }
}
