/*
 * Fetches basic course details with the getCourseInfo action on the course path and, on a
 * successful status, parses data.courseInfo into courseInfo.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Series;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程详情请求保存数据
 * 
 */
public final class CourseDetailRequest extends StatusRequest {

    private Map<String, String> params;

    public CourseDetailRequest(TaskCallback mCallback, Context context, String courseId) {
        super(mCallback, (short) 5);
        params = new HashMap<>();
        // courseId is already a String, so it is sent unchanged; is_learning is fixed to "0".
        params.put("course_id", String.valueOf(courseId));
        params.put("is_learning", "0");
        ApiPaths.putActTokenParams(params, "getCourseInfo");
        seriesList = new ArrayList<>();

    }

    /**
     * Set only when the reply status counts as success; otherwise it keeps its previous value.
     */
    public CourseInfo courseInfo;
    public ArrayList<Series> seriesList;

    @Override
    protected final boolean parseString(String result) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                setStateFromCode(object.optInt("status"));
                // retMsg takes ret whatever the status.
                retMsg = object.optString("ret");

                if (isSuccess()) {
                    // The strict getJSONObject calls throw when data or courseInfo is missing, and
                    // the empty catch below swallows that.
                    JSONObject jo = object.getJSONObject("data");
                    jo = jo.getJSONObject("courseInfo");
                    courseInfo = new CourseInfo(jo);

                }
                return true;
            } catch (Exception e) {
            }

        }
        // The result is true in every case, including null or malformed input.
        return true;
    }

    @Override
    protected final Map<String, String> getParams() {
        this.url = ApiPaths.COURSE_PATH;
        return params;
    }

}
