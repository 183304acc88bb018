/*
 * Server task that fetches how many questions the current user has done for their project.
 * getParams picks the URL and builds the request, parseData stores the count, and requestRaw
 * returns it afterwards.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取做题的数量
 */
public class DoItemNumRequest extends StatusRetTask {

    private int doNum;

    public DoItemNumRequest(TaskCallback callback, short taskCode) {
        super(callback, taskCode);
    }

    @Override
    protected Map<String, String> getParams() {
        // Sets the inherited url field as a side effect, so the request target is chosen while the
        // parameters are built.
        url = ApiUrls.OTHER_URL;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.me().getProjectId());
        ApiUrls.putActTokenParams(params, "getStudentDoItemNum");
        return params;
    }

    @Override
    protected void parseData(String value) throws JSONException {
        // Blank or null data leaves doNum unchanged, which is 0 on a fresh request.
        if (AppUtils.isBlankOrNull(value))
            return;

        JSONObject dataJson = new JSONObject(value);
        doNum = dataJson.optInt("do-num");
    }

    public int requestRaw() {
        return doNum;
    }
}
