/*
 * Server task that fetches the sentence of the day for the current user's project. It wraps the
 * parsed data object in an IncentiveWords, which requestRaw returns.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.option.model.IncentiveWords;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取今日句子
 */
public class IncentiveWordsRequest extends StatusRetTask {

    private IncentiveWords incentiveWords;

    public IncentiveWordsRequest(TaskCallback callback, short taskCode) {
        super(callback, taskCode);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.ONE_WORD_URL;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", "" + User.me().getProjectId());
        ApiUrls.putActTokenParams(params, "getOneWord");
        return params;
    }

    @Override
    protected void parseData(String value) throws JSONException {
        // Blank or null data returns before the model is built, so requestRaw keeps returning
        // null.
        if (AppUtils.isBlankOrNull(value))
            return;
        JSONObject dataJson = new JSONObject(value);
        // Hands the whole data object to the IncentiveWords constructor, which reads its own keys
        // and defaults any that are missing.
        incentiveWords = new IncentiveWords(dataJson);
    }

    public IncentiveWords requestRaw() {
        return incentiveWords;
    }
}
