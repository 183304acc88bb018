/*
 * Sends a request that binds an account to WeChat, using the identifiers stored through
 * setBindInfo, and on a parsed response marks the shared current user as bound. setBindInfo must
 * be called before the task runs; otherwise the student and session values are null and the
 * numeric id is sent as "0".
 */
package com.belrefen.wechat.bind;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.Logger;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class BindWechatTask extends StatusRetTask {

    private String studentId;
    private int gdStudentId;
    private String sessionId;

    public BindWechatTask(TaskCallback dataCallback, short flag) {
        super(dataCallback, flag);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.MEMBER_URL + "gdaccount-bind-wchat";

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("student_id", studentId);
        map.put("apidea_session_id", sessionId);
        // String.valueOf turns the int into its decimal text, e.g. 42 becomes "42".
        map.put("gd_student_id", String.valueOf(gdStudentId));

        map.put("version", "v1.0.1");
        map.put("project_id", User.me().getProjectId());
        map.put("app_source", "100");
        map.put("source", "100");
        return map;
    }

    /**
     * Only stores the values; they are read later, when the base task calls getParams.
     */
    public void setBindInfo(int gdStudentId, String studentId, String sessionId) {
        this.studentId = studentId;
        this.gdStudentId = gdStudentId;
        this.sessionId = sessionId;
    }

    @Override
    protected void parseData(String data) {
        Logger.info(data);
        // Bind status 1 is set whenever parseData is reached, whatever the data contains.
        User.me().setBindStatus(1);
    }

    @Override
    protected Map<String, String> getKeyNames() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("ret", "message");
        map.put("status", "code");
        map.put("data", "data");
        return map;
    }
}
