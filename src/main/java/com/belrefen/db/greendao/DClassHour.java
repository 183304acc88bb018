/*
 * Holds one offline class hour record as plain fields with getters and setters and no logic of its
 * own. Every field is a boxed type, so any value can be null. Callers that unbox one, such as a
 * flag or a state, must check for null first.
 */
package com.belrefen.db.greendao;

/**
 * An offline class hour of the older download store; json holds the source id.
 */
public class DClassHour {
    private String name;
    private Long id;
    private String vid;
    private Boolean isSelected;
    private Long sectionId;
    private Long courseId;
    private Long seriesId;
    private String localUrl;
    private Integer dState;
    private Integer missionType;
    private String studentId;
    private String json;
    private String encrypt;
    private Integer encryptType;

    public DClassHour() {
    }

    /**
     * Arguments are positional and several share a type: sectionId, courseId and seriesId are all
     * Long, and json and encrypt are both String. A swapped pair compiles and quietly stores the
     * wrong value, so keep the order of the field list.
     */
    public DClassHour(String name, Long id, String vid, Boolean isSelected, Long sectionId, Long courseId, Long seriesId, String localUrl, Integer dState, Integer missionType, String studentId, String json, String encrypt, Integer encryptType) {
        this.name = name;
        this.id = id;
        this.vid = vid;
        this.isSelected = isSelected;
        this.sectionId = sectionId;
        this.courseId = courseId;
        this.seriesId = seriesId;
        this.localUrl = localUrl;
        this.dState = dState;
        this.missionType = missionType;
        this.studentId = studentId;
        this.json = json;
        this.encrypt = encrypt;
        this.encryptType = encryptType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Returns a Boolean, so writing if (getIsSelected()) throws when the value was never set.
     */
    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * The same holds for dState: comparing it with an int unboxes it and throws on null.
     */
    public Integer getDState() {
        return dState;
    }

    public void setDState(Integer dState) {
        this.dState = dState;
    }

    public Integer getMissionType() {
        return missionType;
    }

    public void setMissionType(Integer missionType) {
        this.missionType = missionType;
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
