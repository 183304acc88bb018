/*
 * Holds one advert parsed from a JSON object: its URL, picture, flags, action, position,
 * mini-program app id, course id and background colour. parseJson fills every field, and the
 * getters expose them to the presenter and the pager adapter.
 */
package com.belrefen.home.ad.model;

import org.json.JSONObject;

public class AdItem {
    private int id;
    private String url;
    private String picUrl;
    private String picName;
    private int isUrl;

    /**
     * 广告点击之后的动作
     */
    private int actionId;

    /**
     * 广告位置ID
     */
    private int positionId;

    /**
     * 0/1 flag read from need_login; only exactly 1 counts as true.
     */
    private int needLogin;

    private String appId;

    public String getUrl() {
        return url;
    }

    private String bgColor;

    private long courseId;

    /**
     * Missing keys give 0 for numbers and an empty string for text, so an item parsed from {} has
     * action 0 and position 0.
     */
    public void parseJson(JSONObject object) {
        id = object.optInt("id");
        url = object.optString("url");
        picUrl = object.optString("pic_url");
        picName = object.optString("pic_name");
        isUrl = object.optInt("isurl");
        needLogin = object.optInt("need_login");
        actionId = object.optInt("action_id");
        appId = object.optString("app_id");
        positionId = object.optInt("position_id");
        courseId = object.optLong("course_id");
        bgColor = object.optString("bg_color");
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isUrl() {
        // Only the value 1 counts as true; 2 or any other number is false.
        return isUrl == 0x01;
    }

    public int getActionId() {
        return actionId;
    }

    public String getAppId() {
        return appId;
    }

    public boolean needLogin() {
        return needLogin == 0x01;
    }

    public int getPositionId() {
        return positionId;
    }

    public long getCourseId() {
        return courseId;
    }

    public int getId() {
        return id;
    }
}
