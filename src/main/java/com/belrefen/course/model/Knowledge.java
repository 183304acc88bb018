/*
 * A knowledge point whose numeric status mirrors the boolean isChecked. mapping copies status into
 * isChecked for display, and applyCheck writes the flag back, so the two must be called in that
 * order around a user's edit.
 */
package com.belrefen.course.model;

public final class Knowledge {


    private long knowledge_id;
    private long sortid;
    private String title;
    private long status;
    private long modifydate;
    private long important;
    private long difficulty;
    private long isdel;
    private long regdate;
    public boolean isChecked;

    /**
     * Writes 1 when checked and 0 otherwise.
     */
    public final void applyCheck() {
        status = isChecked ? 1 : 0;
    }

    public long getDifficulty() {
        return difficulty;
    }

    public long getImportant() {
        return important;
    }

    public long getIsdel() {
        return isdel;
    }

    public long getKnowledge_id() {
        return knowledge_id;
    }

    public long getModifydate() {
        return modifydate;
    }

    public long getRegdate() {
        return regdate;
    }

    public long getSortid() {
        return sortid;
    }

    public long getStatus() {
        return status;
    }

    public final String getTitle() {
        return title == null ? null : title;
    }

    /**
     * Only status 1 counts as checked; status 2, for example, leaves the item unchecked.
     */
    public final void mapping() {
        isChecked = status == 1;
    }

    public void setDifficulty(long difficulty) {
        this.difficulty = difficulty;
    }

    public void setImportant(long important) {
        this.important = important;
    }

    public void setIsdel(long isdel) {
        this.isdel = isdel;
    }

    public void setKnowledge_id(long knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public void setModifydate(long modifydate) {
        this.modifydate = modifydate;
    }

    public void setRegdate(long regdate) {
        this.regdate = regdate;
    }

    public void setSortid(long sortid) {
        this.sortid = sortid;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Trims whitespace, so title must not be null.
     */
    public void setTitle(String title) {
        this.title = title.trim();
    }

}
