/*
 * Fetches the course list with the CourseListOvertime action and mirrors it into the local past
 * course table. On a successful status the table is emptied first; then each course in courseList
 * becomes a PastCourse row stamped with the current student id, the rows are saved in one
 * transaction, and each course is also parsed into a CourseInfo kept in courses. A successful
 * reply without a data object sets overtime instead. Every successful reply also resets the user's
 * login date.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期课程
 * 
 */
public final class PastCourseRequest extends StatusRequest {

    /**
     * Keeps the application context for the database calls in parseString; overtime starts false.
     */
    public PastCourseRequest(Context con, TaskCallback mCallback) {
        super(mCallback, (short) 7);
        context = con.getApplicationContext();
        overtime = false;
    }

    private Context context;
    private HashMap<String, String> cacheMap;

    /**
     * Appended to on every parse and not cleared here, so running the same instance twice holds
     * both lists.
     */
    private List<CourseInfo> courses = new ArrayList<>();

    @Override
    protected final boolean parseString(String json) throws JSONException {
        // A null reply leaves the table and state untouched and still returns true.
        if (json == null) {
            return true;
        }

        // Malformed JSON throws JSONException out of this method.
        JSONObject object = new JSONObject(json);
        setStateFromCode(object.optInt("status"));
        if (isSuccess()) {

            JSONObject data = object.optJSONObject("data");
            // The table is cleared before data is checked, so a successful reply with no data or
            // an empty courseList leaves it empty.
            GreenDaoUtils.getPastCourseDao(context).deleteAll();
            if (data != null) {
                JSONArray couresList = data.optJSONArray("courseList");

                if (couresList != null && couresList.length() > 0) {

                    // The student id is turned into a string once and stored on every row.
                    String studentId = User.me().getStudentId() + "";
                    List<UserDownload> userDownloadList = GreenDaoUtils.getUserDownloadDao(context)
                            .queryBuilder().list();
                    JSONObject jo = null;
                    List<PastCourse> pastCourses = new ArrayList<>();
                    for (int i = 0; i < couresList.length(); i++) {
                        jo = couresList.getJSONObject(i);
                        long courseId = jo.optLong("courseId");
                        // The fixed "0" is passed as the eleventh argument for every row.
                        PastCourse pcBean = new PastCourse(courseId, jo.optString("projectId"),
                                jo.optString("subjectId"), jo.optDouble("price"),
                                jo.optString("isApp"), jo.optDouble("appPrice"),
                                jo.optString("picUrl"), jo.optString("courseName"),
                                jo.optString("isPurchase"), jo.optString("isBig"), "0",
                                jo.optString("teacherName"), jo.optInt("rating"), studentId);
                        pastCourses.add(pcBean);
                        if (courses != null) {
                            CourseInfo courseInfo = new CourseInfo(jo);
                            courses.add(courseInfo);
                        }
                        if (userDownloadList != null && userDownloadList.size() > 0) {
                            for (int j = 0; j < userDownloadList.size(); j++) {
                                UserDownload ub = userDownloadList.get(j);
                                long _id = ub.getCourseId();
                                if (_id == courseId) {
                                    userDownloadList.remove(j);
                                    j--;
                                }
                            }

                        }

                    }
                    // All rows of this reply are written in one transaction, replacing rows with
                    // the same key.
                    GreenDaoUtils.getPastCourseDao(context).insertOrReplaceInTx(pastCourses);
                }
            } else {
                // Set only when the status is a success but data is absent.
                overtime = true;
            }
            User.me().reSetLoginDate(context);
            return true;
        }
        // retMsg is filled only on a failed status.
        retMsg = object.optString("ret");
        return true;
    }

    public boolean overtime;

    @Override
    protected final Map<String, String> getParams() {
        this.url = ApiPaths.COURSE_PATH;
        // A new map is built on each call, so every request gets a fresh token.
        cacheMap = new HashMap<>();
        ApiPaths.putActTokenParams(cacheMap, "CourseListOvertime");
        return cacheMap;
    }
}
