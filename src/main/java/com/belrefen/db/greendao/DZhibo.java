/*
 * Plain holder for one DZHIBO row, with wrapper and String fields so every column can be NULL;
 * DZhiboDao reads and writes it through these getters and setters.
 */
package com.belrefen.db.greendao;

/**
 * An offline live replay of the older download store; json holds the source id.
 */
public class DZhibo {
    /**
     * Primary key in DZhiboDao; it is null until insert, when DZhiboDao sets it to the row id.
     */
    private Long roomId;
    private Long seriesId;
    private String vid;
    private String studentId;
    private String json;
    private String encrypt;
    /**
     * Kept as Integer so a NULL ENCRYPT_TYPE column stays null rather than becoming 0.
     */
    private Integer encryptType;

    public DZhibo() {
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public Integer getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(Integer encryptType) {
        this.encryptType = encryptType;
    }

}
