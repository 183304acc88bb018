/*
 * Loads one page of exercise history for the signed-in user's project and subject. On status 100,
 * JsonUtil maps the data field into historyList; on any other status the server's ret text is kept
 * in message. Each response therefore sets only one of the two fields.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 练习记录
 */
public class ExerciseHistoryRequest extends ThreadRequest {

    /**
     * Parsed history page; stays null unless a response with status 100 arrives.
     */
    public List<ExerciseHistoryNew> historyList;

    public String message;

    public ExerciseHistoryRequest(TaskCallback callback, short protocolId, int requestPage) {
        super(callback, protocolId);
        pageNum = requestPage;
        url = TikuUrls.API_BASE_URL;
    }

    /**
     * Sent as page_num; comes from the constructor argument.
     */
    public int pageNum;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        params.put("page_num", "" + pageNum);
        TikuUrls.putLoginParams(params, "exerciesHistoryListFund");
        return params;
    }

    @Override
    protected void onStringResponse(String responseText) throws JSONException {
        final JSONObject json = new JSONObject(responseText);
        final int status = json.optInt("status");
        if (status == 100) {
            historyList = new ArrayList<ExerciseHistoryNew>();
            historyList = JsonUtil.fromJsonList(json.optString("data"), ExerciseHistoryNew.class);
        } else {
            // Any other status leaves historyList untouched and stores the server's explanation.
            message = json.optString("ret");
        }
    }

}
