/*
 * Posts one tracking event to the API as a task with code 153. The constructor copies every
 * EventData value into the parameter map right away, so the event is captured when the request is
 * built rather than when it runs. getParams points the url at "api/event/add" under the API base
 * URL and returns that map, and parseData ignores the response body.
 */
package com.belrefen.event;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class EventRequest extends CodeMessageTask {
    private Map<String, String> params5;

    public EventRequest(TaskCallback callback, EventData eventData, Context context) {
        super(callback, (short) 153);
        fillParams(eventData, context);
    }

    @Override
    protected void parseData(String msg) {
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.getApiBaseUrl() + "api/event/add";
        return params5;
    }

    public void fillParams(EventData eventData,Context context) {

        // The map is created once, so a later call to fillParams overwrites the same keys.
        if( params5 == null ){
            params5 = new ArrayMap<>();
        }

        params5.put("event_ename", eventData.getEventName());
        params5.put("student_id",eventData.getStudentId3());
        params5.put("app_id",eventData.getAppId());
        params5.put("page_url",eventData.getPageUrl());
        params5.put("app_name",eventData.getAppName(context));
        params5.put("brow_type",eventData.getBrowType());
        params5.put("extend_json",eventData.getExtendJson());
        params5.put("user_extend_json",eventData.getUserExtendJson());
        // extend_id is sent only when positive, so zero or negative values leave the key out.
        if( eventData.getExtendId() > 0 ) {
            params5.put("extend_id", String.valueOf(eventData.getExtendId()));
        }
    }
}
