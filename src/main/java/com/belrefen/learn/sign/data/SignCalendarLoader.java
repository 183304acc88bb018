/*
 * Fetches sign-in calendar data for a month range and turns the JSON reply into lookup maps keyed
 * by date. getParams reads startMonth and endMonth, so both setters must be called before it runs.
 * parseData fills the sign days, the dates with points, the first sign-in day and the activities,
 * and the getters expose them. A map stays null when the reply has no matching entries, so readers
 * must check for null. The sign and activity maps are created once and kept across parses, while
 * the point map is replaced on each parse.
 */
package com.belrefen.learn.sign.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignCalendarLoader extends StatusRetTask {

    private String startMonth, endMonth;
    private Map<String, SignDay> signInfoMap;
    private Map<String, String> aboutPointMap;
    private Map<String, CalendarActivityInfo> activityInfoMap;
    private SignDay firstSignInfo;
    private CalendarActivityInfo lastActivityInfo;

    public SignCalendarLoader(TaskCallback l, short taskId) {
        super(l, taskId);
    }

    public Map<String, SignDay> getSignInfoMap() {
        return signInfoMap;
    }

    @Override
    protected Map<String, String> getParams() {
        // url is an inherited field, so building the parameters also fixes the endpoint this task
        // calls.
        url = ApiUrls.OTHER_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("start_month", startMonth);
        map.put("end_month", endMonth);
        map.put("project_id", "" + User.me().getProjectId());
        // Adds the shared action and token parameters for the action string "calender", passed
        // exactly as written.
        ApiUrls.putActTokenParams(map, "calender");
        return map;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // A blank or null body leaves every field untouched, so the getters keep returning the
        // previous results or null.
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }

        JSONObject root = new JSONObject(data);
        // 签到状态
        JSONObject signObj = root.optJSONObject("sign_info");
        if (null != signObj) {
            JSONArray signJArr = signObj.optJSONArray("sign_list");
            if (null != signJArr && signJArr.length() > 0) {
                // The map is created lazily and never cleared, so a second parse on the same
                // loader merges into it; a repeated date keeps the last entry.
                if (signInfoMap == null) {
                    signInfoMap = new ArrayMap<>();
                }
                for (int i = 0, len = signJArr.length(); i < len; i++) {
                    JSONObject obj = signJArr.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    // optString gives an empty string when "today" is missing, and such entries
                    // are skipped below. Dashes are removed so a yyyy-MM-dd value becomes a
                    // yyyyMMdd key.
                    String date = obj.optString("today").replaceAll("-", "");
                    if (AppUtils.isBlankOrNull(date)) {
                        continue;
                    }
                    SignDay info = new SignDay();
                    info.setDate(date);
                    signInfoMap.put(date, info);
                }
            }
        }
        // 加分状态
        JSONArray addPointsJArr = root.optJSONArray("about_point");
        if (null != addPointsJArr && addPointsJArr.length() > 0) {
            // Key and value are the same date, so the map works as a set of dates. These keys keep
            // the server's format because no dashes are stripped here.
            aboutPointMap = new ArrayMap<>();
            for (int i = 0, len = addPointsJArr.length(); i < len; i++) {
                JSONObject obj = addPointsJArr.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                String date = obj.optString("date");
                aboutPointMap.put(date, date);
            }
        }
        // 第一次签到的日期
        JSONObject firstSignObj = null == signObj ? null : signObj.optJSONObject("first_sign");
        if (null != firstSignObj) {
            firstSignInfo = new SignDay();
            // Unlike the sign map keys, this date is stored without removing its dashes.
            firstSignInfo.setDate(firstSignObj.optString("today"));
        }
        // 活动信息
        JSONObject actObj = root.optJSONObject("activity_info");
        if (null != actObj) {
            JSONArray actJarr = actObj.optJSONArray("activity_list");
            if (null != actJarr && actJarr.length() > 0) {
                if (activityInfoMap == null) {
                    activityInfoMap = new ArrayMap<>();
                }
                for (int i = 0, len = actJarr.length(); i < len; i++) {
                    JSONObject obj = actJarr.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    CalendarActivityInfo info = new CalendarActivityInfo(obj);
                    // Entries are keyed by the activity's own date, so two activities on one date
                    // leave only the later one.
                    activityInfoMap.put(info.getActDate(), info);
                }
            }
            // 最近一次活动
            JSONObject lastActObj = actObj.optJSONObject("last_activity");
            if (null != lastActObj) {
                lastActivityInfo = new CalendarActivityInfo(lastActObj);
            }
        }
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public Map<String, CalendarActivityInfo> getActivityInfoMap() {
        return activityInfoMap;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public SignDay getFirstSignInfo() {
        return firstSignInfo;
    }

    public CalendarActivityInfo getLastActivityInfo() {
        return lastActivityInfo;
    }

    public Map<String, String> getAboutPointMap() {
        return aboutPointMap;
    }
}
