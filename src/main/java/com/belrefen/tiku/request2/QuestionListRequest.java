/*
 * Loads one page of the signed-in user's favorite or wrong questions for the current project and
 * subject, optionally filtered by question type. parseData fills questions with light entries that
 * hold only id, title and type. When the payload has a num field, it also parses the per-type
 * counts into questionTypes. getCodeMap adds codes 3118 and 3119 to the base class's code map with
 * the value 0.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListRequest extends StatusRetTask {

    /**
     * A value of 3 selects favorite questions; any other value selects wrong ones.
     */
    private int rType;
    private int pageNum;
    private QuestionType questionType;
    private boolean isNum;

    public QuestionListRequest(
            TaskCallback callback, short pid
            , int rType, int pageNum, QuestionType questionType, boolean isNum) {
        super(callback, pid);
        this.rType = rType;
        this.pageNum = pageNum;
        this.questionType = questionType;
        this.isNum = isNum;
        url = ApiUrls.API_BASE_URL;
    }

    public List<QuestionType> questionTypes;
    public List<Question> questions;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        params.put("r_type", rType == 3 ? "favorite" : "wrong");
        params.put("page_num", "" + pageNum);
        // Without a QuestionType, no type filter is sent.
        if (null != questionType) {
            params.put("type", "" + questionType.getType());
        }
        // Sent as the text true or false.
        params.put("is_num", "" + isNum);
        ApiUrls.putLoginParams(params, "getUserItem");
        return params;
    }

    @Override
    protected SparseIntArray getCodeMap() {
        // codes 3118 and 3119 are mapped to 0
        SparseIntArray map = super.getCodeMap();
        map.put(3118, 0);
        map.put(3119, 0);
        return map;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        // The presence of num triggers this branch, but the counts are read from item_type_num
        // with getString, which throws JSONException if that key is absent.
        if (json.has("num")) {
            final String typeList = json.getString("item_type_num");
            questionTypes = JsonUtil.fromJsonList(typeList, QuestionType.class);
        }
        final JSONArray itemList = json.optJSONArray("item");
        // An empty or missing item array leaves questions null rather than empty.
        if (null != itemList && itemList.length() > 0) {
            questions = new ArrayList<Question>();
            for (int i = 0, j = itemList.length(); i < j; i++) {
                final JSONObject item = itemList.getJSONObject(i);
                final Question question = new Question();
                question.setItemId(item.optInt("item_id"));
                question.setTitle(item.optString("title"));
                question.setType(item.optInt("type"));
                questions.add(question);
            }
        }
    }

}
