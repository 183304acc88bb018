/*
 * Requests the study rights for the current user's project and subject from the "studyRights"
 * endpoint with the getRights action, and parses the reply's "list" array into CourseStage
 * objects. RightsPresenter starts the task and reads requestRaw once code 1 comes back.
 */
package com.belrefen.learn.rights;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.model.CourseStage;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取权益列表
 */
public class RightListTask extends StatusRetTask {

    /**
     * Null when the reply is blank or "list" is missing or empty; otherwise it holds one
     * CourseStage per object entry.
     */
    private List<CourseStage> rights;

    public RightListTask(TaskCallback c) {
        super(c, (short) 1);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.getApideaBaseUrl() + "studyRights";

        Map<String, String> params = new android.support.v4.util.ArrayMap<>();
        // Project and subject are read from User.me() each time the parameters are built.
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        ApiUrls.putActTokenParams(params, "getRights");

        return params;
    }

    @Override
    protected void parseData(String decry) throws JSONException {
        if (AppUtils.isBlankOrNull(decry)) {
            return;
        }

        JSONObject json = new JSONObject(decry);
        JSONArray array = json.optJSONArray("list");
        if (array == null) {
            return;
        }

        if (array.length() <= 0) {
            return;
        }
        rights = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jobj = array.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (jobj == null) {
                continue;
            }
            CourseStage st = new CourseStage(jobj);
            rights.add(st);
        }
    }

    public List<CourseStage> requestRaw() {
        return rights;
    }
}
