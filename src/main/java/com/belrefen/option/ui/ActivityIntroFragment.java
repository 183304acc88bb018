/*
 * Shows a calendar activity's name and date range taken from CalendarActivityHolder, finishing at
 * once if nothing was stored there. The close button finishes the fragment, and the details button
 * opens the activity's URL in WebViewActivity when one exists. onClose clears the holder, so the
 * info has to be stored again before this fragment is shown next.
 */
package com.belrefen.option.ui;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.option.cache.CalendarActivityHolder;
import com.belrefen.option.model.CalendarActivityInfo;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;

public class ActivityIntroFragment extends BaseFragment implements View.OnClickListener {

    private CalendarActivityInfo activityInfo;

    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    protected int getBody() {
        return R.layout.op_fm_calendar_activity_introduce;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (R.id.op_iv_close == viewId) {
            finish();
        } else if (R.id.op_btn_into_activity_details == viewId && (null != activityInfo && !AppUtils.isBlankOrNull(activityInfo.getActUrl()))) {
            WebViewActivity.startWebViewWithShenCe(activityInfo.getActUrl(), "interstitial", "calendarActivity", mActivity);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        CalendarActivityHolder.getInstance().activityInfo = null;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Read once; reassigning the holder field afterwards does not change what this fragment
        // shows.
        activityInfo = CalendarActivityHolder.getInstance().activityInfo;
        if (null == activityInfo) {
            finish();
            // Returning skips the view setup below, which would dereference the missing info.
            return;
        }
        ((TextView) root.findViewById(R.id.op_tv_activity_name)).setText(activityInfo.getActName());
        ((TextView) root.findViewById(R.id.op_tv_acitivyt_time)).setText(TimeUtils.formatDateWithPattern(activityInfo.getStartTime(), "yyyy/MM/dd")
                + "-" + TimeUtils.formatDateWithPattern(activityInfo.getEndTime(), "yyyy/MM/dd"));

        root.findViewById(R.id.op_btn_into_activity_details).setOnClickListener(this);
        root.findViewById(R.id.op_iv_close).setOnClickListener(this);
    }
}
