/*
 * Holds one advertisement entry, built either from explicit strings or from a JSON object. Values
 * are read back through getters, and isBig is the only field with a setter.
 */
package com.belrefen.course.model;

import org.json.JSONObject;

public final class AdvertModel {

    private static final String ADVTYPE_PASTPAPER = "1";
    private String picUrl;
    private String type;
    private String projectId;
    private String subjectId;
    private String courseId;
    private String title;
    private String advertUrl;
    private String isPurchase;
    private String second;
    private String isBig;

    /**
     * This constructor does not take isBig, so isBig stays null until setIsBig is called.
     */
    public AdvertModel(String picUrl, String type, String projectId,
                       String subjectId, String courseId, String title,
                       String advertUrl, String isPurchase, String second) {
        super();
        this.picUrl = picUrl;
        this.type = type;
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.courseId = courseId;
        this.title = title;
        this.advertUrl = advertUrl;
        this.isPurchase = isPurchase;
        this.second = second;
    }

    /**
     * Every value comes from optString, so a missing key gives an empty string rather than null or
     * an exception. The value stored as second is read from the "secondtype" key.
     */
    public AdvertModel(JSONObject jo) {
        super();
        picUrl = jo.optString("picUrl");
        type = jo.optString("type");
        projectId = jo.optString("projectId");
        subjectId = jo.optString("subjectId");
        courseId = jo.optString("courseId");
        title = jo.optString("title");
        advertUrl = jo.optString("advertUrl");
        isPurchase = jo.optString("isPurchase");
        isBig = jo.optString("isBig");
        second = jo.optString("secondtype");
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * Returns "0" for every instance, whatever was parsed.
     */
    public final String getEType() {
        return String.valueOf(0);
    }

    public String getIsBig() {
        return isBig;
    }

    public String getIsPurchase() {
        return isPurchase;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

}
