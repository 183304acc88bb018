/*
 * Loads the paper list for one question-bank entry and turns the raw JSON reply into MockPaper
 * objects for a TaskCallback. load builds the query from the entry and the current user and
 * fetches the raw body; handleBody reads it as text and passes it to parseResponse. parseResponse
 * reports either the server message or the parsed list through onData. Reading or parsing failures
 * are caught and printed, and onBoolean(false) is sent when the request completes.
 */
package com.belrefen.entrance.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.api.ExamExperienceApi;
import com.belrefen.base.BaseActivity;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name:PaperListLoader
 * Describe: 试卷列表数据加载
 */
public class PaperListLoader {
    /**
     1 解析数据
     将返回的数据转换成MockPaper实体列表
     */
    private void parseResponse(TaskCallback callback, String content) throws JSONException {
        // With no callback there is nowhere to report, so the body is not even parsed.
        if (null == callback) {
            return;
        }
        JSONObject rootObj = new JSONObject(content);
        int status = rootObj.optInt("status");
        Object[] data;
        // A non-zero status sends the message string as the only element instead of a list, so
        // screens that look for a List in the first slot show nothing new.
        if (0 != status) {
            data = new Object[]{rootObj.optString("message")};
            callback.onData(data);
            return;
        }
        // The papers sit at result.result; a missing object, a missing array or an empty array
        // returns without onData, so the shown list keeps its old contents. Example: status 0 with
        // a result.result array of two objects gives a list of two MockPapers.
        JSONObject resultObj = rootObj.optJSONObject("result");
        if (null == resultObj) {
            return;
        }
        JSONArray array = resultObj.optJSONArray("result");
        if (null == array) {
            return;
        }
        int length = array.length();
        if (length < 1) {
            return;
        }
        List<MockPaper> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // optJSONObject yields null for an element that is not an object, and that null is
            // passed to MockPaper.
            list.add(new MockPaper(array.optJSONObject(i)));
        }
        data = new Object[]{list};
        callback.onData(data);
    }

    /**
     1 加载试卷列表数据
     */
    public void load(BaseActivity mActivity, TaskCallback callback, TkIndexDetailQuestionItemBean item) {
        // item must not be null: only the activity is checked, and item is read below without a
        // check.
        if (null == mActivity) {
            return;
        }
        ExamExperienceApi examExperienceApi = HttpManager.getInstance().getService(ExamExperienceApi.class);
        String url = ApiUrls.getEduBaseUrl() + "space-metis/question-bank/paper-list";
        Map<String, String> parms = new ArrayMap<>();
        parms.put("resource_id", item.getResourceId());
        parms.put("status_id", item.getStatusId());
        // A null goods id is sent as an empty string; the other entry fields go in as returned.
        parms.put("goods_ids", null != item.getGoodsId() ? item.getGoodsId() : "");
        parms.put("course_ids", item.getCourseIds());
        parms.put("paper_type_id", String.valueOf(item.getPaperTypeId()));
        parms.put("project_id", User.me().getProjectId());
        parms.put("subject_id", User.me().getSubjectId());
        examExperienceApi.getRawResponse(url, "Basic " + User.me().accessToken, parms)
                .compose(RxUtil.bindActivityUntilDestroy(mActivity))
                .subscribe(new ApiCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody t) {
                        handleBody(t);
                    }

                    protected void handleBody(ResponseBody body) {
                        try {
                            // body.string() reads the whole body as text; any exception from
                            // reading or from JSON parsing is printed, and onData is not called.
                            parseResponse(callback, body.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (null != callback) {
                            callback.onBoolean(false);
                        }
                    }
                });
    }
}
