/*
 * Server task for daily practice-time statistics. getParams targets the do-time endpoint with the
 * user's project, and parseData turns the response into a list of per-day records plus totals.
 * requestRaw and requestTyped read those fields after parsing.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.LearnStatistic;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取每天做题时间
 *
 */
public class DoTimeRequest extends StatusRetTask {

    private List<LearnStatistic> doList;
    private long doAllTime;
    private int adviseTime;
    private int averageTime;
    private int maxTime;
    private int beat;

    public DoTimeRequest(TaskCallback callback, short taskCode) {
        super(callback, taskCode);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.DO_TIME_URL;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.me().getProjectId());
        ApiUrls.putActTokenParams(params, "getStudentDoTimeInfo");
        return params;
    }

    @Override
    protected void parseData(String value) throws JSONException {
        // Blank or null data returns early, so on a new instance doList stays null and every
        // number stays 0.
        if (AppUtils.isBlankOrNull(value))
            return;

        JSONObject dataJson = new JSONObject(value);

        JSONArray doListArray = dataJson.optJSONArray("do-list");
        // doList is created only when the array has entries, so a missing or empty "do-list" makes
        // requestRaw return null rather than an empty list.
        if (null != doListArray && doListArray.length() > 0) {
            doList = new ArrayList<>();
            for (int i = 0; i < doListArray.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse. The keys inside each element are read with opt methods and
                // default to 0 or an empty string.
                JSONObject json = doListArray.getJSONObject(i);
                LearnStatistic statistic = new LearnStatistic();
                statistic.setTimes(json.optLong("times"));
                statistic.setDate(json.optString("todaydate"));
                doList.add(statistic);
            }
        }

        JSONObject doAllJson = dataJson.optJSONObject("do-all");
        // A missing "do-all" object leaves the total time that requestTyped returns at 0.
        if (null != doAllJson) {
            doAllTime = doAllJson.optLong("times");
        }

        // The remaining numbers are top-level keys read with optInt, so each is 0 when absent.
        adviseTime = dataJson.optInt("advise-time");

        averageTime = dataJson.optInt("average-time");

        maxTime = dataJson.optInt("max-time");
        beat = dataJson.optInt("beat");
    }

    public List<LearnStatistic> requestRaw() {
        return doList;
    }

    public long requestTyped() {
        return doAllTime;
    }
}
