/*
 * Builds a read-only course comment from one JSON object: the student and user ids, sex, star
 * rating, text, nickname, avatar and two timestamps. All values are fixed in the constructor and
 * exposed through getters, since the class has no setters.
 */
package com.belrefen.course.model;

import org.json.JSONObject;

/**
 * 课程评论
 */
public class SubscribeCommentBean {

    private int student_id;// 学生ID
    private int uid;// UID
    private int sex;// 性别
    private int stars;// 评分星级
    private String content;// 内容
    private String nickname;// 昵称
    private String pic_url;// 头像
    private long regdate;
    private long appraisal_date;


    /**
     * Missing numeric keys become 0 and missing string keys become "", so no field is left null
     * even for a partial object.
     */
    public SubscribeCommentBean(JSONObject json) {
        student_id = json.optInt("student_id");
        uid = json.optInt("uid");
        sex = json.optInt("sex");
        stars = json.optInt("stars");
        content = json.optString("content");
        nickname = json.optString("nickname");
        pic_url = json.optString("pic_url");
        regdate = json.optLong("regdate");
        appraisal_date = json.optLong("appraisal_date");
    }

    public long getAppraisal_date() {
        return appraisal_date;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic_url() {
        return pic_url;
    }

    public long getRegdate() {
        return regdate;
    }

    public int getSex() {
        return sex;
    }

    public int getStudent_id() {
        return student_id;
    }

    public int getUid() {
        return uid;
    }

}
