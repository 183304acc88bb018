/*
 * Submits a survey paper for the current user and reports back under request code 2, which
 * SurveyController handles as the submit result.
 */
package com.belrefen.home.survey.submit;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 功能：提交答卷
 */

public class SurveySubmitTask extends CodeMessageTask {

    private String paperId;

    public SurveySubmitTask(TaskCallback callback, String paperId) {
        super(callback, (short) 2);
        // The paper id is the last path segment of the survey url, as cut out by SurveyController.
        this.paperId = paperId;
    }

    @Override
    protected Map<String, String> getParams() {
        // The url is assigned here, so it is only set once the framework asks for parameters.
        url = ApiUrls.getApiBaseUrl() + "api/wj/doSurvey";
        Map<String, String> params = new ArrayMap<>();
        params.put("paper_id", paperId);
        params.put("user_angent", "Android");
        params.put("accidentity", User.me().getSheQunStudentId());
        return params;
    }

    @Override
    protected void parseData(String json) {

    }
}
