/*
 * Holds one calendar activity read from a server JSON object. Every field is set once in the
 * constructor and is only read through getters after that.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

public class CalendarActivityInfo {
    private String actName;
    private String actDate;
    private String actUrl;
    private long startTime;
    private long endTime;

    /**
     * Uses optString and optLong, so a missing key gives an empty string or 0 instead of throwing.
     */
    public CalendarActivityInfo(JSONObject json) {
        actName = json.optString("title");
        actDate = json.optString("note_date");
        actUrl = json.optString("url");
        startTime = json.optLong("s_time");
        endTime = json.optLong("e_time");
    }

    public String getActDate() {
        return actDate;
    }

    public String getActName() {
        return actName;
    }

    public String getActUrl() {
        return actUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

}
