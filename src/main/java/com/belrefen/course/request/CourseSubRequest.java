/*
 * Sends a subscription call for a course and sub-course. It passes the current user's project,
 * subject and student ids along with the action and token fields for "courseSub". parseData keeps
 * nothing from the response, so this class exposes no result of its own beyond what StatusRetTask
 * reports through the callback and tag.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class CourseSubRequest extends StatusRetTask {

    private int courseId, subCourseId;

    public CourseSubRequest(TaskCallback handler, int cId, int sub, short tag) {
        super(handler, tag);
        courseId = cId;
        subCourseId = sub;
    }

    @Override
    protected Map<String, String> getParams() {
        // The URL is set while building the parameters, and the ids are sent as decimal strings.
        url = ApiUrls.TK_COURSE_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("sub_course", "" + subCourseId);
        map.put("course_id", "" + courseId);
        map.put("project_id", "" + User.me().getProjectId());
        map.put("subject_id", "" + User.me().getSubjectId());
        map.put("student_id", "" + User.me().getStudentId());
        ApiPaths.putActTokenParams(map, "courseSub");
        return map;
    }

    @Override
    protected void parseData(String response) {

    }
}
