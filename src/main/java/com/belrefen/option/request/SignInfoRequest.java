/*
 * Server task that fetches the current user's sign-in information for their project. parseData
 * builds a SignDay only when the response status is 100, and requestRaw returns it afterwards, or
 * null otherwise.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.sign.model.SignDay;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取学生签到信息
 */
public class SignInfoRequest extends StatusRetTask {

    private SignDay signInfo;

    public SignInfoRequest(TaskCallback callback, short taskCode) {
        super(callback, taskCode);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.SIGN_URL;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", "" + User.me().getProjectId());
        ApiUrls.putActTokenParams(params, "getSignInfo");
        return params;
    }

    @Override
    protected void parseData(String value) throws JSONException {
        if (AppUtils.isBlankOrNull(value))
            return;
        JSONObject dataJson = new JSONObject(value);

        // With any other status code, signInfo stays null even though the data was already parsed
        // as JSON.
        if (statusCode == 100) {
            signInfo = new SignDay();
            // Values are copied by key as they stand: "cont_sign" into month, "count_sign" into
            // year and "is_sign" into status, each 0 when absent.
            int month = dataJson.optInt("cont_sign");
            signInfo.setMonth(month);
            int year = dataJson.optInt("count_sign");
            signInfo.setYear(year);
            int status = dataJson.optInt("is_sign");
            signInfo.setStatus(status);
        }
    }

    public SignDay requestRaw() {
        return signInfo;
    }
}
