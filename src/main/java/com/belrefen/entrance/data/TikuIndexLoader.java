/*
 * Loads the question-bank home page and hands the activity a single list: a null placeholder
 * first, then the open-area items, then the formal-course items. load sends fixed project and
 * subject ids with the user's access token, composes the request with the activity's lifetime and,
 * on success, passes buildItems' result to onData. No completion signal is sent, so onBoolean is
 * never called from here.
 */
package com.belrefen.entrance.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.api.ExamExperienceApi;
import com.belrefen.base.BaseActivity;
import com.belrefen.bean.TkIndexDetailItemBean;
import com.belrefen.bean.TkIndexDetailListBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.RxUtil;
import com.belrefen.http.HttpManager;
import com.belrefen.http.callback.ApiCallback;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Name:TikuIndexLoader
 * Describe: 题库首页数据加载
 */
public class TikuIndexLoader {

    private List<TkIndexDetailItemBean> buildItems(TkIndexDetailListBean result) {
        // A null result gives null, which the home screen's instanceof List check leaves unshown.
        if (null == result) {
            return null;
        }
        List<TkIndexDetailItemBean> items = new ArrayList<>();
        // 首位留空占位
        items.add(null);
        // A missing area or a missing data list is skipped; with both missing the list holds just
        // the placeholder, size 1. With two open and three formal items it holds six.
        if (null != result.openArea && result.openArea.getDataList() != null) {
            items.addAll(result.openArea.getDataList());
        }
        if (null != result.formalCoursesArea && result.formalCoursesArea.getDataList() != null) {
            items.addAll(result.formalCoursesArea.getDataList());
        }
        return items;
    }

    public void load(TaskCallback callback, BaseActivity mActivity) {
        ExamExperienceApi examExperienceApi = HttpManager.getInstance().getService(ExamExperienceApi.class);
        String url = ApiUrls.getEduBaseUrl() + "space-metis/question-bank/list";
        Map<String, String> parms = new ArrayMap<>();
        // Project and subject ids are fixed here, whereas the other loaders take them from the
        // current user.
        parms.put("project_id", "8");
        parms.put("subject_id", "36");
        examExperienceApi.getIndexDetailList(url, "Basic " + User.me().accessToken, parms)
                .compose(RxUtil.bindActivityUntilDestroy(mActivity))
                .subscribe(new ApiCallback<TkIndexDetailListBean>() {
                    @Override
                    protected void onSuccess(TkIndexDetailListBean t) {
                        handleResult(t);
                    }

                    protected void handleResult(TkIndexDetailListBean result) {
                        if (null != callback) {
                            // onData receives the built list, or null, as its only argument.
                            callback.onData(buildItems(result));
                        }
                    }
                });
    }
}
