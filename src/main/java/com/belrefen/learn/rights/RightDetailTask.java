/*
 * Requests one study right's detail from the "studyRights" endpoint with the getSyllabus action,
 * then parses the reply into one of three results chosen by the right's paper_type. Type 5 fills
 * questionItem, type 3 fills courseDetail, and types 1 and 2 fill chapters; any other type leaves
 * all three null. RightActionHandler reads getPaperType first and then the matching getter, so the
 * getters mean something only after parseData has run.
 */
package com.belrefen.learn.rights;

import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.model.ChapterNode;
import com.belrefen.learn.model.TodayPaper;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RightDetailTask extends StatusRetTask {

    /**
     * Filled only for paper type 3, from the "syllabus" object.
     */
    private TodayPaper courseDetail;
    /**
     * 答题
     */
    private TkIndexDetailQuestionItemBean questionItem;
    /**
     * 权益，考试·练习·模考
     */
    private List<ChapterNode> chapters;

    /**
     * Sent as right_id and returned unchanged by requestTyped.
     */
    private long rightId;

    /**
     * Stays 0 when the reply is blank or has no "right" object; optInt also gives 0 when
     * "paper_type" is missing.
     */
    private int paperType;

    public RightDetailTask(TaskCallback c, long rightId) {
        // Code 1 is the value RightActionHandler.onTaskBack accepts.
        super(c, (short) 1);
        this.rightId = rightId;
    }

    @Override
    protected Map<String, String> getParams() {
        // The request url is assigned here, alongside building the parameters.
        url = ApiUrls.getApideaBaseUrl() + "studyRights";

        Map<String, String> params = new android.support.v4.util.ArrayMap<>();
        params.put("right_id", String.valueOf(rightId));
        // Adds the getSyllabus action and the token parameters to the map.
        ApiUrls.putActTokenParams(params, "getSyllabus");

        return params;
    }

    @Override
    protected void parseData(String decry) throws JSONException {
        // A blank reply leaves every result null and paperType unchanged.
        if (AppUtils.isBlankOrNull(decry)) {
            return;
        }

        JSONObject json = new JSONObject(decry);
        JSONObject right = json.optJSONObject("right");
        if (right == null) {
            return;
        }

        paperType = right.optInt("paper_type");

        // 答题权益，只取题目信息
        if (paperType == 5) {
            // Built only from the "right" object; the "syllabus" part of the reply is not read for
            // this type.
            questionItem = new TkIndexDetailQuestionItemBean();
            questionItem.setResourceId(right.optString("syllabus_id"));
            questionItem.setCourseIds(right.optString("course_ids"));
            questionItem.setStatusId(right.optString("status"));
            questionItem.setPaperTypeId(right.optInt("paper_type"));
            return;
        }
        JSONArray syll;
        JSONObject detail;
        switch (paperType) {
            case 3:
                // For type 3 "syllabus" is a single object, while types 1 and 2 read it as an
                // array.
                detail = json.optJSONObject("syllabus");
                if (detail == null) {
                    break;
                }

                courseDetail = new TodayPaper(detail);
                break;

            case 1:
                syll = json.optJSONArray("syllabus");
                // A missing or empty array leaves chapters null rather than an empty list.
                if (syll == null || syll.length() <= 0) {
                    break;
                }

                chapters = new ArrayList<>();
                JSONObject node;
                ChapterNode n;
                for (int i = 0, size = syll.length(); i < size; i++) {
                    node = syll.optJSONObject(i);
                    // Entries that are not objects are skipped, so chapters can be shorter than
                    // the array.
                    if (node == null) {
                        continue;
                    }

                    n = new ChapterNode(node);
                    n.setLevel(paperType);
                    // An optional "paper_detail" object becomes the node's MockPaper.
                    detail = node.optJSONObject("paper_detail");
                    if (detail != null) {
                        n.setMockPaper(new MockPaper(detail));
                    }
                    chapters.add(n);
                }
                break;
            case 2:
                syll = json.optJSONArray("syllabus");
                if (syll == null || syll.length() <= 0) {
                    break;
                }

                chapters = new ArrayList<>();
                Category category;
                for (int i = 0, size = syll.length(); i < size; i++) {
                    detail = syll.optJSONObject(i);
                    if (detail == null) {
                        continue;
                    }

                    // Type 2 entries become a Category wrapped in an otherwise empty ChapterNode.
                    category = new Category(detail);
                    n = new ChapterNode();
                    n.setCategory(category);
                    n.setLevel(paperType);
                    chapters.add(n);
                }
                break;
        }
    }

    /**
     * Null unless the type is 1 or 2 with a non-empty syllabus; it can still be an empty list when
     * every entry is skipped.
     */
    public List<ChapterNode> requestRaw() {
        return chapters;
    }

    public long requestTyped() {
        return rightId;
    }

    public TodayPaper getCourseDetail() {
        return courseDetail;
    }

    public int getPaperType() {
        return paperType;
    }

    public TkIndexDetailQuestionItemBean getQuestionItem() {
        return questionItem;
    }
}
