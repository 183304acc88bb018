/*
 * Loads one week of sign-in status and activity info into date-keyed maps that the week view
 * draws. getParams sets the sign endpoint and request parameters. getKeyNames maps the base task's
 * message, code and data names to the reply's ret, status and data fields. The results are left in
 * public fields, which stay null when the reply has no matching list.
 */
package com.belrefen.learn.sign.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignWeekLoader extends CodeMessageTask {

    /**
     * 签到按钮显示信息 <br/>
     * key: 日期 -> SignDay
     */
    public Map<String, SignDay> signInfoMap;
    /**
     * Activities keyed by the date each CalendarActivityInfo reports.
     */
    public Map<String, CalendarActivityInfo> activityInfoMap;

    public SignWeekLoader(TaskCallback l) {
        super(l);
    }

    @Override
    protected Map<String, String> getParams() {
        // Sets the inherited url field as a side effect of building the parameters.
        url = ApiUrls.SIGN_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("project_id", User.me().getProjectId());
        // Adds the shared action and token parameters for the "week" action.
        ApiUrls.putActTokenParams(map, "week");
        return map;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }
        JSONObject root = new JSONObject(data);
        // 签到状态
        JSONArray signJArr = root.optJSONArray("list");
        if (null != signJArr && signJArr.length() > 0) {
            // The map is created lazily and reused, so repeated parses merge entries, and a later
            // entry replaces an earlier one with the same date.
            if (signInfoMap == null) {
                signInfoMap = new ArrayMap<>();
            }
            for (int i = 0, len = signJArr.length(); i < len; i++) {
                JSONObject obj = signJArr.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                SignDay info = new SignDay();
                // optInt returns 0 for a missing field, so an entry without clock_status or num
                // gets status 0 and 0 points.
                info.setStatus(obj.optInt("clock_status"));
                info.setPoints(obj.optInt("num"));
                // Dashes are stripped so the keys share the yyyyMMdd form of the view's today
                // string.
                info.setDate(obj.optString("date").replaceAll("-", ""));
                // Only times equal to 2 marks double points; a missing value reads as 0 and gives
                // false.
                info.setDoublePoints(obj.optInt("times") == 2);
                signInfoMap.put(info.getDate(), info);
            }
        }
        // 活动
        JSONObject actObj = root.optJSONObject("activity_info");
        // Activities are parsed independently of the sign list, so either map can be null while
        // the other is filled.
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
                    activityInfoMap.put(info.getActDate(), info);
                }
            }
        }
    }

    @Override
    protected Map<String, String> getKeyNames() {
        Map<String, String> keys = new ArrayMap<>();
        // Left side is the base task's name, right side is the field in the reply.
        keys.put("message", "ret");
        keys.put("code", "status");
        keys.put("data", "data");
        return keys;
    }
}
