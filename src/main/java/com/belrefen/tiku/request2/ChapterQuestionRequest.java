/*
 * Fetches a chapter's questions in one request and builds a list of top-level Question objects
 * from the returned JSON array. getParams sends the chapter's icid and type with the login
 * parameters, and the StatusRetTask base passes the payload to parseData. parseData parses each
 * entry through parseQuestion and holds back entries with a nonzero pid. Each held entry is
 * attached as a son to the type-5 question whose item id matches that pid. The finished list is
 * published in the public questions field.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterQuestionRequest extends StatusRetTask {

    /**
     * Supplies the icid and type that select the questions; only getParams reads it.
     */
    private Chapter chapter;

    public ChapterQuestionRequest(Chapter chapter, TaskCallback callback, short pid) {
        super(callback, pid);
        this.chapter = chapter;
        url = ApiUrls.API_BASE_URL;
    }

    /**
     * Filled by parseData with top-level questions in response order, each storing its own
     * position via setIndexInList; null until a response has been parsed.
     */
    public List<Question> questions;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("icid", "" + chapter.getIcid());
        params.put("type", chapter.getType());
        ApiUrls.putLoginParams(params, "doItemOneByOne");
        return params;
    }

    /**
     * Maps one JSON item to a Question, or returns null when HtmlCache rejects its type so the
     * caller skips it. Missing fields fall back to the optInt and optString defaults of 0 and an
     * empty string.
     */
    private Question parseQuestion(JSONObject item) {
        final int type = item.optInt("type");
        if (!HtmlCache.isValidQuestionType(type)) {
            return null;
        }
        final Question question = new Question();
        question.setItemId(item.optInt("item_id"));
        question.setType(type);
        question.setCorrectRate(item.optString("correctRate"));
        question.setPid(item.optInt("pid"));
        question.setPartnum(item.optInt("partnum"));
        question.setCorrectAnswer(item.optString("correct_answer"));
        final String answer = item.optString("userAnswer");
        // A saved user answer marks the question as already answered, so the answer is shown and
        // the question is flagged as history. The literal text "null" counts as no answer.
        if (!TextUtils.isEmpty(answer) && !"null".equalsIgnoreCase(answer)) {
            question.setUserAnswer(answer);
            question.setShowAnswer(true);
            question.setHistory(true);
        }
        String isTrue = item.optString("istrue");
        int isTrueFlag = 0;
        // istrue arrives as text. Empty, "null" or non-numeric text becomes 0; for example "1"
        // gives 1 and "x" gives 0.
        if (!TextUtils.isEmpty(isTrue) && !"null".equalsIgnoreCase(isTrue)) {
            try {
                isTrueFlag = Integer.parseInt(isTrue);
            } catch (NumberFormatException e) {
                isTrueFlag = 0;
            }
        }
        question.setIsTrue(isTrueFlag);
        // Only an is_favorite value of 2 counts as favorite; 0, 1 or a missing field give false.
        question.setFavor(2 == item.optInt("is_favorite"));
        question.setNoteNum(item.optInt("notenum"));
        // add knowledge point tags
        question.parseTags(item.optJSONArray("knowledge_point_tag"));
        return question;
    }

    @Override
    protected void parseData(String content) throws JSONException {
        final JSONArray array = new JSONArray(content);
        final List<Question> questions = new ArrayList<Question>();
        // Sub-questions wait here until every top-level question is known, because a parent may
        // appear after its children in the array. A linked list keeps the iterator removals below
        // cheap.
        final List<Question> subQuestions = new LinkedList<Question>();
        final int length = array.length();
        Question question;
        int subQuestionsCount = 0;
        for (int i = 0; i < length; ++i) {
            final JSONObject subJson = array.getJSONObject(i);
            question = parseQuestion(subJson);
            if (null == question) {
                continue;
            }
            // A pid of 0 marks a top-level question. Its index is the list size before adding, so
            // indexes run 0, 1, 2 with no gaps left by skipped items.
            if (question.getPid() == 0) {
                question.setIndexInList(questions.size());
                questions.add(question);
            } else {
                // sub questions, store and wait for the parent
                ++subQuestionsCount;
                subQuestions.add(question);
            }
        } // for i
        // In the second pass only type-5 parents receive sons. The counter lets the loop stop as
        // soon as every held sub-question has found a parent; sub-questions with no matching
        // parent are dropped.
        if (subQuestionsCount > 0) {
            int questionSize = questions.size();
            for (int i = 0; i < questionSize; ++i) {
                question = questions.get(i);
                if (question.getType() == 5) {
                    // attach the matching sub questions as sons
                    // and remove them from subQuestions
                    for (final Iterator<Question> it = subQuestions.iterator(); it.hasNext();) {
                        Question subQuestion = it.next();
                        if (subQuestion.getPid() == question.getItemId()) {
                            // got one, add and delete
                            subQuestion.setTags(question.getTags());
                            question.addSon(subQuestion);
                            it.remove();
                            --subQuestionsCount;
                        }
                    }
                }
                if (subQuestionsCount <= 0) {
                    break;
                }
            }
        }
        this.questions = questions;
    }

}
