/*
 * Holds one GDOWNLOAD_INFO row for GDownloadInfoDao; every field is a wrapper or String that can
 * be null, except enType.
 */
package com.belrefen.db.greendao;

/**
 * A downloaded or downloading video: its player key (vid), source, key and encryption type, download URL, local file and download state.
 */
public class GDownloadInfo {
    /**
     * Key column _id; null until insert, when GDownloadInfoDao writes back the row id.
     */
    private Long id;
    private String vid;
    private String name;
    private String sourceId;
    private String key;
    /**
     * Primitive int, so it is never null and is 0 on a new object; the DAO always binds it and
     * reads it without a null check.
     */
    private int enType;
    /**
     * Integer, so an unset state stays null and is stored as NULL rather than 0.
     */
    private Integer state;
    private String downloadUrl;
    private String fileSavePath;

    public GDownloadInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getEnType() {
        return enType;
    }

    public void setEnType(int enType) {
        this.enType = enType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

}
