/*
 * Uploads a serialized do-time payload to the do-time endpoint under the saveDoTime action.
 * parseData is empty, so this class keeps nothing from the reply body.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class SaveDoTimeTask extends StatusRetTask {

    private String doTimeData;

    public SaveDoTimeTask(TaskCallback callback, short taskID, String doTimeData) {
        super(callback, taskID);
        this.doTimeData = doTimeData;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.DO_TIME_URL;
        Map<String, String> paramMap = new ArrayMap<>();
        // The payload string is sent as given, with no encoding or checks here.
        paramMap.put("do_time_data", doTimeData);
        // Uses the act-token parameter helper rather than the login one.
        ApiUrls.putActTokenParams(paramMap, "saveDoTime");
        return paramMap;
    }

    @Override
    protected void parseData(String data) {

    }

}
