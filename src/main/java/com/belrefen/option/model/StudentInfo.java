/*
 * Student invitation data that is filled in two ways. The JSON constructor sets photo and register
 * time, while parseJson sets nickname, share count and registered-student count.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 学员邀请信息
 *
 */
public class StudentInfo {

    /**
     * Leaves every field at null or 0 until parseJson or the setters fill it.
     */
    public StudentInfo() {
    }

    public StudentInfo(JSONObject json) {
        photo = json.optString("phone");
        registerTime = json.optLong("reg_time");
    }

    private String nickName;
    private int shareTimes;
    private int registerStuNum;
    private long registerTime;
    private String photo;

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRegisterStuNum() {
        return registerStuNum;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    /**
     * Overwrites only these three fields; photo and register time keep whatever the JSON
     * constructor set.
     */
    public void parseJson(JSONObject json) {
        nickName = json.optString("nickname");
        shareTimes = json.optInt("share_times");
        registerStuNum = json.optInt("reg_num");
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }
}
