/*
 * Acts on a tapped ad: action 2 opens an H5 page, but only when the bean is a URL ad with a
 * non-blank url. Action 4 passes url straight to URI navigation. Other actions navigate nowhere.
 * Separately from the action, position 26 reports the "tk_analysis_ad" event with the application
 * context. A null bean does nothing.
 */
package com.belrefen.tiku.request;

import android.content.Context;

import com.belrefen.base.BaseApplication;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TitledEventReporter;
import com.belrefen.tiku.model.TkAdBean;

/**
 * 广告点击处理，根据action跳转至对应页面，并按广告位上报统计
 */
public class AdActionHandler {
    public static final void handleAd(TkAdBean bean) {
        if (bean == null) return;
        switch (bean.action_id) {
            case 2:
                if (bean.isUrl() && !AppUtils.isBlankOrNull(bean.url)) {
                    RouteNavigator.openH5Page(bean.url);
                }
                break;

            case 4:
                RouteNavigator.navigateByUri(bean.url);
                break;

            default:
                break;
        }
        Context context = BaseApplication.getInstance().getApplicationContext();
        switch (bean.position_id) {
            case 26:
                TitledEventReporter.reportEvent(context, "tk_analysis_ad");
                break;

            default:
                break;
        }

    }
}
