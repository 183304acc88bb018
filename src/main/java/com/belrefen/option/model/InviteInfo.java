/*
 * Holds invitation data parsed once from JSON: a friend count plus share and rule URLs. Missing
 * keys give 0 or an empty string.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 邀请信息实体.
 */
public class InviteInfo {

    private String shareUrl;
    private String ruleUrl;
    private int friendNum;

    public InviteInfo(JSONObject json) {
        friendNum = json.optInt("count_num");
        shareUrl = json.optString("share_url");
        ruleUrl = json.optString("rule_url");
    }

    public int getFriendNum() {
        return friendNum;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

}
