/*
 * Requests the knowledge-point list for one question-bank entry and passes the parsed list to a
 * TaskCallback. The query carries the entry's resource, status and paper type ids plus the current
 * user's project and subject ids, with the access token sent as a Basic authorization value. The
 * request is composed with the activity's lifetime, onData receives the result's data list, and
 * onBoolean(false) follows on completion.
 */
package com.belrefen.entrance.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.api.ExamExperienceApi;
import com.belrefen.base.BaseActivity;
import com.belrefen.bean.TkChapterExerciseListBean;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/**
 * Name:KnowledgePointLoader
 * Describe: 知识点列表数据加载
 */
public class KnowledgePointLoader {
    /**
     加载知识点列表
     */
    public void load(BaseActivity mActivity, TaskCallback callback, TkIndexDetailQuestionItemBean item) {
        // A null entry sends no request and no callback at all, so a caller's spinner is never
        // stopped.
        if (null == item) {
            return;
        }
        ExamExperienceApi examExperienceApi = HttpManager.getInstance().getService(ExamExperienceApi.class);
        String url = ApiUrls.getEduBaseUrl() + "space-metis/question-bank/knowledge-pointList";
        Map<String, String> parms = new ArrayMap<>();
        parms.put("resource_id", item.getResourceId());
        parms.put("status_id", item.getStatusId());
        // The paper type id goes through String.valueOf, so a number such as 3 is sent as the text
        // 3.
        parms.put("paper_type_id", String.valueOf(item.getPaperTypeId()));
        parms.put("project_id", User.me().getProjectId());
        parms.put("subject_id", User.me().getSubjectId());
        examExperienceApi.getKnowledgePointList(url, "Basic " + User.me().accessToken, parms)
                .compose(RxUtil.bindActivityUntilDestroy(mActivity))
                .subscribe(new ApiCallback<TkChapterExerciseListBean>() {
                    @Override
                    protected void onSuccess(TkChapterExerciseListBean t) {
                        handleResult(t);
                    }

                    protected void handleResult(TkChapterExerciseListBean result) {
                        if (null != callback) {
                            // The data list is handed on as onData's argument, without any status
                            // check here.
                            callback.onData(result.getDataList());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Under the RxJava observer contract onComplete follows the delivered
                        // value and is not called after an error, so the stop signal comes only on
                        // a normal finish.
                        super.onComplete();
                        if (null != callback) {
                            callback.onBoolean(false);
                        }
                    }
                });
    }
}
