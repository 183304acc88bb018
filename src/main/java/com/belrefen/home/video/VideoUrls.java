/*
 * Holds the two opening-video urls, one for tablets ("iponex") and one for phones ("normal"),
 * filled by setters or from a JSON object.
 */
package com.belrefen.home.video;

import org.json.JSONObject;

/**
 * 功能：双平台视频链接保存
 */

public class VideoUrls {

    public VideoUrls() {

    }

    /**
     * Missing keys become empty strings through optString, while the empty constructor leaves both
     * urls null.
     */
    public VideoUrls(JSONObject jb) {
        iponexUrl = jb.optString("iponex");
        normalUrl = jb.optString("normal");
    }
    private String iponexUrl;
    private String normalUrl;

    public String getIponexUrl() {
        return iponexUrl;
    }

    public void setIponexUrl(String iponexUrl) {
        this.iponexUrl = iponexUrl;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }
}
