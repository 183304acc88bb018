/*
 * Fetches one course's subscription info for the current user and parses it into a SubscribeBean
 * that requestRaw returns. When a context was set, it also saves the raw text to internal storage.
 * getParams fills the URL and parameters, parseData parses the response, and cacheResponse writes
 * the file.
 */
package com.belrefen.course.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscribeCourseInfoRequest extends StatusRetTask {

    private int courseId;
    private Context context;
    private SubscribeBean subscribeBean;

    public SubscribeCourseInfoRequest(TaskCallback handler, int cId, short tag) {
        super(handler, tag);
        courseId = cId;
    }

    @Override
    protected Map<String, String> getParams() {
        // getParams also sets the request URL, so the URL exists only once the parameters are
        // built.
        url = ApiUrls.TK_COURSE_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("project_id", "" + User.me().getProjectId());
        map.put("student_id", "" + User.me().getStudentId());
        map.put("subject_id", "" + User.me().getSubjectId());
        map.put("course_id", "" + courseId);
        // Adds the action parameters for getCourseInfo through ApiPaths.
        ApiPaths.putActTokenParams(map, "getCourseInfo");
        return map;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Blank data returns early, so subscribeBean stays null and nothing is cached.
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }
        JSONObject json = new JSONObject(data);
        subscribeBean = new SubscribeBean(json);
        // The raw response is cached only after SubscribeBean parsing succeeded; a JSONException
        // skips the cache.
        cacheResponse(data);
    }

    public SubscribeBean requestRaw() {
        return subscribeBean;
    }

    /**
     * Writes to "<courseId>.sub", e.g. course 42 gives "42.sub". Nothing is written unless
     * setContext was called before parsing.
     */
    public void cacheResponse(String data) {
        if (context == null || data.length() <= 0) {
            return;
        }
        // getBytes uses the platform charset.
        FileUtils.saveBytesToInternal(context, courseId + ".sub", data.getBytes());
    }
}
