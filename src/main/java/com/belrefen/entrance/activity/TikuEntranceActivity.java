/*
 * Shows the question-bank home page as a list of modules. initBody sets up the list with an empty
 * IndexModuleAdapter and calls loadData, which reuses one TikuIndexLoader. Results come back
 * through the TaskCallback methods: onData fills the adapter, onString shows a toast and onEmpty
 * logs the user out. The record link opens a route carrying a short value.
 */
package com.belrefen.entrance.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.adapter.IndexModuleAdapter;
import com.belrefen.entrance.data.TikuIndexLoader;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.cjkja.R;

import java.util.List;

@Route(path = "/tiku/index")
public class TikuEntranceActivity extends BaseTitleBarActivity implements TaskCallback {
    private TikuIndexLoader indexLoader;
    private IndexModuleAdapter adapter;
    @BindView(R.id.learn_tv_do_num)
    TextView mTvDoNum;
    @BindView(R.id.learn_rlv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Override
    protected int getBodyLayoutId() {
        return com.belrefen.tiku.R.layout.tk_activity_entrance;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initBody() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list does not handle nested scrolling itself, so scrolling is left to its enclosing
        // layout.
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new IndexModuleAdapter(null);
        mRecyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void onString(String msg) {
        showToastText(msg);
    }

    @Override
    public void onBoolean(boolean b) {
        if (null == mRefreshLayout){
            return;
        }
        // Only the stop signal is acted on; this screen never starts the spinner, and
        // TikuIndexLoader as shown never calls onBoolean.
        if (!b) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onData(Object... objs) {
        if (objs.length < 1){
            return;
        }
        // A null list from the loader fails the instanceof check and leaves the adapter as it was.
        if (objs[0] instanceof List){
            if (null != adapter){
                adapter.setItems((List) objs[0]);
            }
        }
    }

    @Override
    public void onEmpty() {
        // Unlike the syllabus screen, an empty result only logs out and opens no login page.
        User.me().logout(this);
    }

    public void loadData() {
        if (null == indexLoader){
            indexLoader = new TikuIndexLoader();
        }
        indexLoader.load(this, this);
    }

    @OnClick(R.id.learn_tv_record)
    public void onViewClicked() {
        // Opens the route path with the short value 161 passed along.
        RouteNavigator.navigateWithShort("/tiku/", (short) 161);
    }
}
