/*
 * Starts a survey by finding a paper id and submitting it, then reports the outcome to a
 * SurveyCallback. startSurvey first tries the app config held by HomeConfigHolder. If that config
 * has no usable survey url, it fetches a fresh one with AppConfigTask. Both paths then start a
 * SurveySubmitTask. onTaskBack receives every task result and splits on the request code: 1 for
 * the config task, 2 for the submit task. The config and task fields persist between these steps,
 * and each task field is set back to null once its result is handled.
 */
package com.belrefen.home.survey;

import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.survey.submit.SurveySubmitTask;
import com.belrefen.home.task.AppConfigTask;
import com.belrefen.util.callback2.TaskCallback;

/**
 * 功能：开始答问卷
 */

public class SurveyController implements TaskCallback {

    /**
     * Replaced on every startSurvey call, so results from earlier runs go to the latest caller.
     */
    private SurveyCallback callback;

    private AppConfigTask configTask;
    private SurveySubmitTask submitTask;
    /**
     * The config whose survey url is read again when the submit result arrives; it comes from the
     * holder or from the fetched response.
     */
    private AppSystemConfig config;

    public void startSurvey(SurveyCallback callback) {
        this.callback = callback;
        // Any config fetch already running is cancelled so that its late result cannot start a
        // second submit.
        if (configTask != null) {
            configTask.cancel();
        }
        config = HomeConfigHolder.getInstance().getConfig();
        if (config == null || AppUtils.isBlankOrNull(config.getSurveyUrl())) {
            configTask = new AppConfigTask(this);
            configTask.start();
        } else {
            String url = config.getSurveyUrl();
            // A url without '/' has no id segment, so the config is fetched again instead.
            if (url == null || !url.contains("/")) {
                configTask = new AppConfigTask(this);
                configTask.start();
            } else {
                // The paper id is the text after the last '/': for "a/b/123" this gives "123".
                String paperId = url.substring(url.lastIndexOf("/") + 1);
                if (submitTask != null) {
                    submitTask.cancel();
                }
                submitTask = new SurveySubmitTask(this, paperId);
                submitTask.start();
            }
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        // The short task id packs a request code and result flags; a flags value of 0 counts as
        // success in both cases below.
        short requestCode = CodeMessageTask.extractCode(taskId);
        short ret = CodeMessageTask.extractFlags(taskId);
        switch (requestCode) {
            case 1:
                // A null configTask means the result is stale or was already handled, so it is
                // ignored.
                if (configTask == null) {
                    return;
                }
                // A failed config fetch, or a null parsed config, ends this case with no
                // SurveyCallback call at all.
                if (ret == 0) {
                    AppSystemConfig config = configTask.newRequestBuilder();
                    if (config != null) {
                        this.config = config;
                        String surveyUrl = config.getSurveyUrl();
                        if (AppUtils.isBlankOrNull(surveyUrl)) {
                            if (callback != null) {
                                callback.onSurveyUnavailable();
                            }
                        } else {
                            if (surveyUrl.contains("/")) {
                                // 提交答卷
                                String surveyId = surveyUrl.substring(surveyUrl.lastIndexOf("/") + 1);
                                if (submitTask != null) {
                                    submitTask.cancel();
                                }
                                submitTask = new SurveySubmitTask(this, surveyId);
                                submitTask.start();
                            } else {
                                if (callback != null) {
                                    callback.onSurveyUnavailable();
                                }
                            }
                        }
                    }
                }
                // Cleared whatever the outcome, so a repeated result for code 1 returns early
                // above.
                configTask = null;
                break;
            case 2:
                if (submitTask == null) {
                    return;
                }
                // On success the survey url from the config is reported after AppUtils adds source
                // parameters to it.
                if (ret == 0) {
                    if (callback != null && config != null) {
                        String surveyUrl = config.getSurveyUrl();
                        callback.onSurveyDone(AppUtils.appendSourceParams(surveyUrl));
                    }
                } else {
                    // Only this result code is reported as pending, and only when the url has a
                    // '/' to take the id from; any other failure reports unavailable.
                    if (submitTask.resultCode == 11040002) {
                        if (callback != null && config != null) {
                            String surveyUrl = config.getSurveyUrl();
                            if (surveyUrl.contains("/")) {
                                String surveyId = surveyUrl.substring(surveyUrl.lastIndexOf("/") + 1);
                                callback.onSurveyPending(surveyId);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onSurveyUnavailable();
                        }
                    }
                }
                submitTask = null;
                break;
            default:
                break;
        }
    }
}
