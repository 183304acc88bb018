/*
 * Fetches the full details of one question item. The parsed Question is stored both in the public
 * questions list and in the shared TikuState question cache, keyed by item id. For type-5 items,
 * each entry of sonitem becomes a son that shares the parent's tags.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailRequest extends ThreadRequest {

    private int itemId;

    public QuestionDetailRequest(TaskCallback callback, short pid, int itemId) {
        super(callback, pid);
        this.itemId = itemId;
        url = TikuUrls.API_BASE_URL;
    }

    /**
     * Holds at most one question, the item itself; stays null when the response has no data
     * object.
     */
    public List<Question> questions;
    public int status;
    public String message;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("item_id", "" + itemId);
        TikuUrls.putLoginParams(params, "getOneItemDetails");
        return params;
    }

    /**
     * Reads the detail field names yanswer and isfavorite, and sets showAnswer so the answer is
     * always visible for details. A favorite value of 2 means favorite.
     */
    private Question parseQuestion(JSONObject item) {
        final Question question = new Question();
        question.setItemId(item.optInt("item_id"));
        question.setType(item.optInt("type"));
        question.setCorrectRate(item.optString("correctRate"));
        question.setCorrectAnswer(item.optString("yanswer"));
        question.setFavor(2 == item.optInt("isfavorite"));
        question.setNoteNum(item.optInt("notenum"));
        // add knowledge point tags
        question.parseTags(item.optJSONArray("knowledge_point_tag"));
        question.setShowAnswer(true);
        return question;
    }

    @Override
    protected void onStringResponse(String responseText) throws JSONException {
        JSONObject object = new JSONObject(responseText);
        status = object.optInt("status");
        message = object.optString("ret");
        final JSONObject data = object.optJSONObject("data");
        if (null != data) {
            questions = new ArrayList<Question>();
            final Question question = parseQuestion(data);
            if (question.getType() == 5) {
                final JSONArray subItems = data.optJSONArray("sonitem");
                // Null entries in sonitem are skipped, and an empty or missing array leaves the
                // question without sons.
                if (null != subItems && subItems.length() > 0) {
                    for (int i = 0, j = subItems.length(); i < j; ++i) {
                        final JSONObject subItem = subItems.optJSONObject(i);
                        if (null != subItem) {
                            final Question son = parseQuestion(subItem);
                            son.setTags(question.getTags());
                            question.addSon(son);
                        }
                    } // for i
                }
            }
            questions.add(question);
        }
        // The cache map is created on first use and then shared across requests.
        if (null == TikuState.getInstance().questionCache) {
            TikuState.getInstance().questionCache = new SparseArray<Question>();
        }
        // Puts from this class are serialized on the class lock. A later response for the same
        // item id replaces the earlier entry.
        synchronized (QuestionDetailRequest.class) {
            if (null != questions) {
                TikuState.getInstance().questionCache.put(questions.get(0).getItemId(), questions.get(0));
            }
        }
    }

}
