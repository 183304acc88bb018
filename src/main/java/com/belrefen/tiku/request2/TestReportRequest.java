/*
 * Fetches the report and answer analysis for one paper attempt identified by pdid and pdlid, then
 * spreads the reply over public fields for the caller to read. onStringResponse fills these fields
 * only on status 100 and otherwise stores ret in errorMessage. Within a success it stops early
 * when paperData or paper_data is missing, leaving later fields at their defaults and the lists
 * null. Each question group in paper_data adds one summary map to typeStats and its valid
 * questions to questions, and wrong answers also go into wrongQuestions. parseQuestion converts a
 * single question.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能: 获取试卷报告及答案解析接口
 */
public class TestReportRequest extends ThreadRequest {

    public TestReportRequest(TaskCallback callback, short taskId, int pdId,
                             int pdlId) {
        super(callback, taskId);

        this.pdId = pdId;
        this.pdlId = pdlId;
        this.url = TikuApi.TIKU_URL;
    }

    public int status;

    public String errorMessage;

    public String shareName;
    public String shareUrl;

    public int isGoOn;

    public List<Question.Tag> weakTags;

    // 试卷
    public int paperType;
    public int itemCount;
    public int rightNum;
    public int accuracy;
    public String averageScore;
    public int level;
    public int pageCount;
    public String score;
    public String title;
    public int costTimes;
    public List<Map<String, String>> typeStats;
    public List<Question> questions;
    public List<Question> wrongQuestions;
    public String userScore;

    /**
     * 匹配推荐课程列表
     */
    public List<Recommend> recommends;

    private int pdId;
    private int pdlId;

    /** The attempt (pdid) this report is of. */
    public int requestRaw() {
        return pdId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("pdid", pdId + "");
        param.put("pdlid", pdlId + "");
        TikuApi.putCommonParams(param, "testReport");
        return param;
    }

    /**
     * Returns null for question types HtmlCache does not accept, and every caller skips a null
     * result.
     */
    private Question parseQuestion(JSONObject jQ) {

        int type = jQ.optInt("type");
        // 去掉无效的题型
        if (!HtmlCache.isValidQuestionType(type)) {
            return null;
        }

        Question item = new Question();

        item.setItemId(jQ.optInt("ExamID"));

        item.setUserAnswer(jQ.optString("userAnswer"));
        item.setShowAnswer(true);// 强制可查看答案

        String answer = jQ.optString("yanswer");
        // yanswer is preferred. When it is empty or the literal text "null", the plain answer
        // field is used instead.
        if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
            answer = jQ.optString("answer");
        }
        item.setCorrectAnswer(answer);
        // Only istrue 1 maps to 1. Anything else, including a missing field read as 0, maps to 2,
        // which the wrong-question list relies on.
        item.setIsTrue(jQ.optInt("istrue") == 1 ? 1 : 2);
        item.setType(type);
        item.setCorrectRate(jQ.optString("correctRate"));
        item.setPartnum(jQ.optInt("partnum"));
        item.setFavor(jQ.optInt("is_favorite") == 2);// 2 表示已收藏
        item.setNoteNum(jQ.optInt("notenum"));

        item.parseTags(jQ.optJSONArray("knowledge_point_tag"));

        return item;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject js = new JSONObject(data);
        status = js.optInt("status");

        if (status == 100) {
            JSONObject jData = js.optJSONObject("data");
            JSONObject jPaperDetail = jData.optJSONObject("paperDetail");
            JSONObject jSharePaper = jData.optJSONObject("share_paper_info");

            // isGoOn is 0 only when is_go_on is present and equals 0; a missing key gives 1.
            if (jData.has("is_go_on")
                    && (jData.optInt("is_go_on") == 0)) {

                isGoOn = 0;
            } else {
                isGoOn = 1;
            }

            if (jSharePaper != null) {
                // getString throws JSONException when name or url is absent, failing the whole
                // parse even though the share object itself is optional.
                shareName = jSharePaper.getString("name");
                shareUrl = jSharePaper.getString("url");

            }

            if (jPaperDetail != null) {
                level = jPaperDetail.optInt("jb");
                pageCount = jPaperDetail.optInt("pnum");
                averageScore = jPaperDetail.optString("avgnum");
                this.userScore = jPaperDetail.optString("userScore");
            }

            JSONObject oPaperData = jData.optJSONObject("paperData");
            // Without paperData the method returns here, so score, title and all lists stay at
            // their defaults.
            if (null == oPaperData) {
                return;
            }

            // 考试分数
            score = oPaperData.optString("score");
            paperType = oPaperData.optInt("type");
            itemCount = oPaperData.optInt("itemcount");
            rightNum = oPaperData.optInt("right_num");
            accuracy = oPaperData.optInt("accuracy");
            // title uses getString, so a missing title throws instead of defaulting like the
            // fields around it.
            title = oPaperData.getString("title");
            costTimes = oPaperData.optInt("cost_times");

            JSONArray jAds = oPaperData.optJSONArray("ads");
            // recommends stays null when ads is missing or empty.
            if (jAds != null && jAds.length() > 0) {
                recommends = new ArrayList<Recommend>();
                for (int i = 0; i < jAds.length(); i++) {
                    JSONObject jAd = jAds.getJSONObject(i);
                    recommends.add(new Recommend(jAd));
                }
            }

            // 解析薄弱知识点
            JSONObject jWrongKnowledgePoint = oPaperData.optJSONObject("wrong_knowledge_point");
            if (jWrongKnowledgePoint != null) {
                JSONArray jWeakTops = jWrongKnowledgePoint.optJSONArray("top5");
                // weakTags is created whenever wrong_knowledge_point exists, even if top5 holds no
                // entries.
                weakTags = new ArrayList<Question.Tag>();
                for (int i = 0; i < jWeakTops.length(); i++) {
                    JSONObject jWeakTop = jWeakTops.getJSONObject(i);

                    Question.Tag tag = new Question.Tag();
                    tag.setId(jWeakTop.optInt("id"));
                    tag.setTitle(jWeakTop.optString("title"));
                    tag.setDefinition(jWeakTop.optString("defination"));
                    weakTags.add(tag);
                }

            }

            // 解析试题
            JSONArray jItemdata = oPaperData.optJSONArray("paper_data");

            if (null == jItemdata) {
                return;
            }

            // All three lists are created together here, so after a successful parse they are
            // either all null or all non-null.
            this.typeStats = new ArrayList<Map<String, String>>();
            this.questions = new ArrayList<Question>();
            this.wrongQuestions = new ArrayList<Question>();

            for (int i = 0, length = jItemdata.length(); i < length; i++) {
                JSONObject jItemType = jItemdata.getJSONObject(i);

                Map<String, String> typeStat = new ArrayMap<String, String>();
                typeStat.put("type", jItemType.optString("examtype"));
                typeStat.put("score",
                        jItemType.optInt("usertypesocre") + "");
                // count is shown as correct over total, so isture 3 and len 5 give "3/5". rank
                // appends a percent sign, so typepercentum "85" becomes "85%".
                typeStat.put("count", jItemType.optInt("isture") + "/"
                        + jItemType.optInt("len"));
                typeStat.put("total",
                        jItemType.optInt("typesocre") + "");
                typeStat.put("rank",
                        jItemType.optString("typepercentum") + "%");

                // The summary is added before pdata is checked. A group without questions still
                // gets an entry, so typeStats can be longer than the number of groups that
                // contributed questions.
                typeStats.add(typeStat);

                JSONArray jQuestionList = jItemType.optJSONArray("pdata");

                if (jQuestionList == null) {
                    continue;
                }

                Question question;
                for (int j = 0, sLength = jQuestionList.length(); j < sLength; j++) {

                    JSONObject jQuestion = jQuestionList.getJSONObject(j);

                    question = parseQuestion(jQuestion);

                    if (null == question) {
                        continue;
                    }

                    // 复合题逻辑处理
                    if (question.getType() == 5) {

                        JSONArray jChilds = jQuestion.optJSONArray("sonitem");

                        if (null != jChilds && jChilds.length() > 0) {
                            for (int k = 0, clen = jChilds.length(); k < clen; k++) {
                                Question child = parseQuestion(jChilds.getJSONObject(k));
                                if (null != child) {
                                    question.addSon(child);
                                }
                            }
                        }
                    }

                    // The index is taken before adding, so it equals the question's position in
                    // questions. The first kept question gets 0, and skipped questions use no
                    // index.
                    question.setIndexInList(questions.size());
                    questions.add(question);

                    // wrongQuestions holds the same objects as questions, not copies.
                    if (question.getIsTrue() == 2) {
                        wrongQuestions.add(question);
                    }
                }

            }

        } else {
            errorMessage = js.optString("ret");
        }
    }

    public int getPdlId() {
        return pdlId;
    }
}
