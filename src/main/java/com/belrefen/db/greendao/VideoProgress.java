/*
 * Plain holder for one VIDEO_PROGRESS row, read and written by VideoProgressDao. The fields are
 * boxed so that NULL columns stay null.
 */
package com.belrefen.db.greendao;

public class VideoProgress {
    /**
     * Null until the row is inserted, when VideoProgressDao.updateKeyAfterInsert stores the
     * assigned rowid.
     */
    private Long id;
    private String vid;
    private Integer progress;

    public VideoProgress() {
    }

    public VideoProgress(Long id) {
        this.id = id;
    }

    /**
     * The argument order is the column order that VideoProgressDao.readEntity passes values in.
     */
    public VideoProgress(Long id, String vid, Integer progress) {
        this.id = id;
        this.vid = vid;
        this.progress = progress;
    }

    public Long getId() {
        return id;
    }

    public Integer getProgress() {
        return progress;
    }

    public String getVid() {
        return vid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
