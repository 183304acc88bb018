/*
 * Reports to the chapter endpoint, with action studentKnowIt, whether the student knows a chapter.
 * The request carries the project, the know_it flag, the chapter id and the subject, all captured
 * at construction. The response body is not parsed, so the caller learns only the status through
 * the callback, under the result code it supplied.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class KnowItRequest extends StatusRetTask {

    private Map<String, String> params4 = new ArrayMap<>();


    public KnowItRequest(TaskCallback callback, short cmdId, int knowIt, int chapterId) {
        super(callback, cmdId);
        params4.put("project_id", User.me().getProjectId() + "");
        params4.put("know_it", knowIt + "");
        params4.put("chapter_id", chapterId + "");
        params4.put("subject_id", User.me().getSubjectId() + "");
        ApiUrls.putActTokenParams(params4, "studentKnowIt");
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.CHAPTER_POINT_URL;
        return params4;
    }

    @Override
    protected void parseData(String raw) {
    }

}
