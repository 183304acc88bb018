/*
 * Sends the given id list to the download log path with the synchroDownLog action, as live_list
 * for live sessions or course_list otherwise, and reports through success whether the server
 * answered status 2100.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.util.callback2.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步服务器下载日志
 * 
 */
public final class SyncDownLogRequest extends StatusRequest {

    private Map<String, String> params;
    public boolean success = false;

    public SyncDownLogRequest(TaskCallback taskCallback, Context context, String getId, boolean isZhibo) {
        super(taskCallback, (short) 4);
        params = new HashMap<String, String>();
        if (isZhibo) {
            params.put("live_list", getId);
        } else {
            params.put("course_list", getId);
        }
        ApiPaths.putActTokenParams(params, "synchroDownLog");
    }

    @Override
    protected final boolean parseString(String result) throws JSONException {

        if (result != null) {
            JSONObject json = new JSONObject(result);

            int status = json.optInt("status");
            setStateFromCode(status);
            // success needs exactly 2100, while state also counts codes such as 100 or 2300 as
            // success, so the two can disagree.
            if (status == 2100) {
                success = true;
                return true;
            }
            success = false;
            // retMsg is filled only when the status is not 2100.
            retMsg = json.optString("ret");
            return true;
        }
        // A null reply returns false and leaves success unchanged.
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        this.url = ApiPaths.DOWN_LOG_PATH;
        return params;
    }

}
