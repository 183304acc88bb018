/*
 * Submits an error report for a question to TIKU_URL under the correct action, sending question
 * id, course id, error type and free text. The server's ret text is kept only when the reply
 * status is not 100.
 */
package com.belrefen.tiku.request2;

import java.util.HashMap;
import java.util.Map;

import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>标题: CorrectErrorRequest.java</p>
 * <p>
 * 功能: 纠错
 */
public class CorrectErrorRequest extends ThreadRequest {


    public String errorMessage;

    public CorrectErrorRequest(int questionId, int courseId, int errorType, String errorString,
                               TaskCallback callback, short taskId) {
        super(callback, taskId);

        this.questionId = questionId;
        this.courseId = courseId;
        this.errorType = errorType;
        this.errorString = errorString;
        this.url = TikuApi.TIKU_URL;
    }

    private int questionId;
    private int courseId;
    private int errorType;
    private String errorString;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("question_id", questionId + "");
        // A courseId of 0 falls back to the question id, so questionId 42 with courseId 0 sends
        // course_id "42".
        param.put("course_id", (courseId == 0 ? questionId : courseId) + "");
        param.put("error_type", errorType + "");
        param.put("error_string", errorString);
        TikuApi.putCommonParams(param, "correct");
        return param;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        int status = json.optInt("status");
        // On status 100 errorMessage stays null. Any other status, including a missing one read as
        // 0, fills it with ret, or with an empty string when ret is absent.
        if (100 != status) {
            errorMessage = json.optString("ret");
        }

    }
}
