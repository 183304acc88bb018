/*
 * Fetches two study statistics for the current user's project and reports each one through a
 * StudyStatCallback. loadStudyStats is the only public entry point. It starts two independent
 * requests through HttpManager's MineApi service. Both are bound to the given lifecycle provider
 * until destroy, so neither callback fires after that point. The two results arrive in no fixed
 * order, and each request calls only its own callback method.
 */
package com.belrefen.home.study;

import android.support.v4.util.ArrayMap;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.RxUtil;
import com.belrefen.home.api.MineApi;
import com.belrefen.home.model.MineDataBean;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;

import java.util.Map;

/**
 * 功能：拉取答题数和学习时间
 */

public class StudyStatLoader {

    /**
     * Requests the total answered-item count from the general endpoint and calls onDoItemNum only
     * when a response bean arrives. Errors fall through to the ApiCallback base behaviour, so no
     * count is reported.
     */
    private void loadDoItemNum(final StudyStatCallback callback,
                               LifecycleProvider<ActivityEvent> provider) {
        String url = ApiUrls.OTHER_URL;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.me().getProjectId());
        ApiUrls.putActTokenParams(params, "getStudentDoItemNum");
        // Both loaders share the same MineApi call; the url and the action token passed as the
        // second argument select which statistic the server returns.
        HttpManager.getInstance()
                .getService(MineApi.class)
                .loadMineData(url, params)
                .compose(RxUtil.bindProviderUntilDestroy(provider))
                .subscribe(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        MineDataBean mineDataBean = (MineDataBean) o;
                        onMineData(mineDataBean);
                    }

                    protected void onMineData(MineDataBean bean) {
                        // If the bean is null, the callback is skipped, so the caller keeps
                        // whatever value it showed before.
                        if (bean == null) {
                            return;
                        }
                        callback.onDoItemNum(bean.getDoTotalNum());
                    }
                });
    }

    /**
     * Requests the learning-time info and reports its maximum learning time. A null bean or a null
     * learn-time object yields no callback.
     */
    private void loadLearnTime(final StudyStatCallback callback,
                               LifecycleProvider<ActivityEvent> provider) {
        String url = ApiUrls.DO_TIME_URL;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.me()
                .getProjectId());
        ApiUrls.putActTokenParams(params, "getStudentDoTimeInfo");
        HttpManager.getInstance()
                .getService(MineApi.class)
                .loadMineData(url, params)
                .compose(RxUtil.bindProviderUntilDestroy(provider))
                .subscribe(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        MineDataBean mineDataBean = (MineDataBean) o;
                        onMineData(mineDataBean);
                    }

                    @Override
                    public void onError(int status, String message) {
                        super.onError(status, message);
                        // 请求异常也提示默认时间
                        if (status == -11) {
                            callback.onLearnTime(0);
                        }
                    }

                    protected void onMineData(MineDataBean mineDataBean) {
                        if (mineDataBean == null) {
                            return;
                        }
                        if (mineDataBean.getLearnTime() == null) {
                            return;
                        }
                        callback.onLearnTime(mineDataBean.getLearnTime().getLearnMaxTime());
                    }
                });
    }

    /**
     * Starts both statistic requests. A null callback or provider makes the call do nothing, so
     * the callbacks can assume both are non-null.
     */
    public void loadStudyStats(StudyStatCallback callback,
                               LifecycleProvider<ActivityEvent> provider) {
        if (callback == null || provider == null) {
            return;
        }
        loadDoItemNum(callback, provider);
        loadLearnTime(callback, provider);
    }
}
