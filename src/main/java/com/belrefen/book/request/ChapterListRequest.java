/*
 * Fetches every chapter, with the student's progress, for either one book or the user's subject.
 * The response is parsed into a step value and a list of TestPoint objects. Parameters are built
 * once in the constructor, so the user's project and subject are captured then. The caller picks
 * the result code, so several screens can share this request.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListRequest extends StatusRetTask {

    private Map<String, String> params2 = new ArrayMap<>();


    private int step;
    private List<TestPoint> points;

    public ChapterListRequest(TaskCallback callback, long bookId, short cmdId) {
        super(callback, cmdId);
        params2.put("project_id", User.me().getProjectId() + "");
        // Book ids below 2, such as 0 or 1, query by the user's subject instead of a book; ids of
        // 2 or more send book_id.
        if(bookId < 2){
            params2.put("subject_id", User.me().getSubjectId());
        }else{
            params2.put("book_id",String.valueOf(bookId));
        }
        ApiUrls.putActTokenParams(params2, "getAllChapterAndStudentInfo");

    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.CHAPTER_POINT_URL;
        return params2;
    }

    @Override
    protected void parseData(String raw) throws JSONException {
        if (AppUtils.isBlankOrNull(raw)) {
            return;
        }
        JSONObject obj = new JSONObject(raw);
        // getInt throws JSONException when step is missing or not numeric, so the whole parse
        // fails. chapter_list, by contrast, is optional.
        step = obj.getInt("step");
        JSONArray arr = obj.optJSONArray("chapter_list");
        JSONObject obj2;
        // A missing or empty chapter_list leaves points null rather than an empty list.
        if (arr != null && arr.length() > 0) {
            points = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                obj2 = arr.getJSONObject(i);
                if (obj2 == null) {
                    continue;
                }
                TestPoint point = new TestPoint(obj2);
                points.add(point);
            }
        }
    }


    public List<TestPoint> requestRaw() {
        return points;
    }

    /**
     * Returns the parsed step, which is 0 if the body was blank or parsing never ran.
     */
    public int requestTyped() {
        return step;
    }

}
