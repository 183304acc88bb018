/*
 * Immutable holder of a paper id, project id and subject id, all set once in the constructor.
 */
package com.belrefen.course.model;

public final class Practise {

    private String paperId;
    private String projectId;
    private String subjectId;


    public Practise(String paperId, String projectId, String subjectId) {
        this.paperId = paperId;
        this.projectId = projectId;
        this.subjectId = subjectId;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
