/*
 * Turns one learning-record JSON object into a bean. It reads the top-level timing and sign-in
 * strings, takes the student id and total time from the nested "do-all" object, and builds a list
 * of per-day check-in entries. Each check-in entry is itself a LearnRecordBean with only clock
 * status, date and curve count filled, so one class serves both levels. The no-arg constructor
 * plus setters build entries; the JSONObject constructor builds the summary.
 */
package com.belrefen.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnRecordBean {

    private String maxtime;

    private String averagetime;

    private String advisetime;

    private String is_sign;

    private String one_world;

    private String totalTime;

    private String student_id;

    // 打卡列表

    private List<LearnRecordBean> do_list;

    private int clock_status;// 打卡状态

    private String date;// 日期

    private int times;// 次数 curve times

    /**
     * num and beat are not read from JSON by the constructor; they hold values only when set
     * through their setters.
     */
    private int num;

    private String beat;

    public LearnRecordBean() {

    }

    /**
     * Missing keys yield empty strings or 0 rather than null, because only opt* getters are used.
     * An absent "do-all" object leaves totalTime and student_id null.
     */
    public LearnRecordBean(JSONObject obj) {
        maxtime = obj.optString("max-time");
        averagetime = obj.optString("average-time");
        advisetime = obj.optString("advise-time");
        is_sign = obj.optString("is_sign");
        one_world = obj.optString("one_world");

        JSONObject doObject = obj.optJSONObject("do-all");
        if (doObject != null) {
            totalTime = doObject.optString("times");
            student_id = doObject.optString("student_id");
        }
        // do_list stays null, not empty, when the array is missing or has no elements, so callers
        // must null-check getDo_list().
        JSONArray arr = obj.optJSONArray("do_list");
        if (arr == null) {
            return;
        }
        if (arr.length() < 1) {
            return;
        }
        do_list = new ArrayList<LearnRecordBean>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj_do = arr.optJSONObject(i);
            // Non-object array entries are skipped, so do_list can be shorter than the array:
            // three entries with one null give a list of two.
            if (obj_do == null) {
                continue;
            }
            // Entries use the empty constructor, so their summary fields remain null.
            LearnRecordBean dobean = new LearnRecordBean();
            dobean.setClock_status(obj_do.optInt("clock_status"));
            dobean.setDate(obj_do.optString("date"));

            // Without a "curve" object, the entry's times keeps its default 0.
            JSONObject obj_times = obj_do.optJSONObject("curve");
            if (obj_times != null) {
                dobean.setTimes(obj_times.optInt("times"));
            }

            do_list.add(dobean);
        }

    }

    public String getAdvisetime() {
        return advisetime;
    }

    public String getAveragetime() {
        return averagetime;
    }

    public String getBeat() {
        return beat;
    }

    public int getClock_status() {
        return clock_status;
    }

    public String getDate() {
        return date;
    }

    public List<LearnRecordBean> getDo_list() {
        return do_list;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public String getMaxtime() {
        return maxtime;
    }

    public int getNum() {
        return num;
    }

    public String getOne_world() {
        return one_world;
    }

    public String getStudent_id() {
        return student_id;
    }

    public int getTimes() {
        return times;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setAdvisetime(String advisetime) {
        this.advisetime = advisetime;
    }

    public void setAveragetime(String averagetime) {
        this.averagetime = averagetime;
    }

    public void setBeat(String beat) {
        this.beat = beat;
    }

    public void setClock_status(int clock_status) {
        this.clock_status = clock_status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDo_list(List<LearnRecordBean> do_list) {
        this.do_list = do_list;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public void setMaxtime(String maxtime) {
        this.maxtime = maxtime;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOne_world(String one_world) {
        this.one_world = one_world;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

}
