/*
 * Holds a subject's fixed id, name and project id, plus a mutable selection flag that starts
 * false. getProjectId gives "" when the project id is 0 or negative.
 */
package com.belrefen.course.model;

public final class Subject {

    private int id;

    private String sname;

    public int projectId;

    public Subject(int id, String sname, int projectId) {
        this.id = id;
        this.sname = sname;
        this.projectId = projectId;
        bSelected = false;
    }

    public final int getId() {
        return id;
    }

    public final String getProjectId() {
        return projectId > 0 ? String.valueOf(projectId) : "";
    }

    public final String getSubjectName() {
        return sname;
    }

    public boolean bSelected;
}
