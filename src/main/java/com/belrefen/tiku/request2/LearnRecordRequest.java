/*
 * Posts learning records for either a knowledge chapter or a paper to a shared gateway URL. Both
 * public methods start from baseParams and add a type code, 1 for knowledge and 2 for paper, along
 * with the resource id, module id and chapter name. They then pass the map to sendRecord. The Rx
 * chain is bound to this provider's lifecycle through RxUtil, and the response body is only
 * logged.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.api.ExamExperienceApi;
import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.http.lifecycle.SubjectLifecycleProvider;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 学习记录
 */
public class LearnRecordRequest extends SubjectLifecycleProvider {

    /**
     * Holds the routing fields common to every record. A fresh map is built on each call, so the
     * two record types never share entries.
     */
    private Map<String, String> baseParams() {
        Map<String, String> map = new ArrayMap<>();
        map.put("uri", "v1/exercise/add/record");
        map.put("service", "milano");
        map.put("sid_to", "uid");
        // The student id is read from the signed-in user at call time.
        map.put("student_id", User.me().getSheQunStudentId());
        return map;
    }

    /**
     * 添加学习记录
     */
    public void addKnowledgeLearnRecord(int resourceId, int moduleId, String chapterName) {
        Logger.error("addKnowledgeLearnRecode-->icid::" + resourceId + ", moduleId::" + moduleId + ",title:: " + chapterName);
        Map<String, String> params = baseParams();
        // Type 1 marks a knowledge record; the log line labels resourceId as icid.
        params.put("type", "1");
        params.put("resource_id", String.valueOf(resourceId));
        params.put("module_id", String.valueOf(moduleId));
        params.put("chapter_name", chapterName);
        sendRecord(params);
    }

    /**
     * 添加学习记录
     */
    public void addPaperLearnRecord(int resourceId, int moduleId, String chapterName) {
        Logger.error("addPaperLearnRecode-->pdId::" + resourceId + ", moduleId::" + moduleId + ",title:: " + chapterName);
        Map<String, String> params = baseParams();
        // Type 2 marks a paper record; the log line labels resourceId as pdId.
        params.put("type", "2");
        params.put("resource_id", String.valueOf(resourceId));
        params.put("module_id", String.valueOf(moduleId));
        params.put("chapter_name", chapterName);
        sendRecord(params);
    }

    /**
     * 通用的 接口请求处理
     */
    private void sendRecord(Map<String, String> params) {
        Logger.error("LearnRecordReq-->" + params.toString());
        // The body is read only for logging. A read failure is printed and otherwise ignored, and
        // nothing is returned to the caller.
        HttpManager.getInstance().getService(ExamExperienceApi.class)
                .post(ApiUrls.GALAXY_POST_URL, params)
                .compose(RxUtil.bindProviderUntilDestroy(LearnRecordRequest.this))
                .subscribe(new ApiCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody body) {
                        try {
                            Logger.error("addLearnRecord-->" + new String(body.bytes()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
