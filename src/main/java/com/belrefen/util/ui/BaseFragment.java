/*
 * Fragment base that defers a data load to the next resume. setPendingLoad sets the mark, and
 * onResume clears it once and either hands the activity to AppState, when AppState is visible, or
 * calls loadData.
 */
package com.belrefen.util.ui;

import android.view.View;

import com.belrefen.util.AppState;

/*
 * <p>Title: BaseFragment</p>
 * <p>
 * <p>Description:自定义基类 Fragment</p>
 */

public abstract class BaseFragment extends com.belrefen.common.framework.BaseFragment implements View.OnClickListener {
    private boolean pendingLoad;


    /**
     * 加载数据函数
     */
    public void loadData() {
    }

    public final void setPendingLoad(boolean value) {
        pendingLoad = value;
    }

    /**
     * 有待加载的数据时在恢复时处理
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Without an attached activity, the pending mark is kept for a later resume.
        if (mActivity == null)
            return;
        if (pendingLoad) {
            pendingLoad = false;
            if (AppState.getInstance().isVisible) {
                AppState.getInstance().onActivityEntered(mActivity);
            } else {
                loadData();
            }
        }
    }

    public void onInvisible() {
    }

    public void onVisible() {
    }

    @Override
    public void onClick(View view) {

    }
}
