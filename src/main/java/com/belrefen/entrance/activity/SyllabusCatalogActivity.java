/*
 * Shows the exam syllabus catalogue for one question-bank entry passed in through the routed
 * bundle. initBody reads the entry, sets the title, wires the refresh layout and an empty adapter,
 * then calls loadData, which hands the entry to SyllabusLoader. The loader answers through the
 * TaskCallback methods: onData fills the adapter, onBoolean drives the refresh spinner and
 * onString shows a toast. Items reach update with service id 80 and go to a MockPaperLauncher that
 * is created on first use and released in releaseResources.
 */
package com.belrefen.entrance.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.bean.TkSyllabusItemBean;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.adapter.SyllabusAdapter;
import com.belrefen.entrance.data.SyllabusLoader;
import com.belrefen.tiku.launcher.MockPaperLauncher;
import com.belrefen.tiku.helper.SyllabusView;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.cjkja.R;

import java.util.List;

/**
 * Name:SyllabusCatalogActivity
 * Describe: 考试大纲目录
 */
@Route(path = "/tiku/syllabus")
public class SyllabusCatalogActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        SyllabusView, TaskCallback, UpdateListener {

    //入口需要携带的参数
    @Autowired(name = "bundle")
    Bundle bundle;
    /**
     * Filled by the generated view binding, yet every use below still checks it for null.
     */
    @BindView(R.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    //RecyclerView控件
    @BindView(R.id.gen_empty_data_container)
    RecyclerView mRecyclerView;
    //页面adapter
    private SyllabusAdapter adapter;
    //页面数据加载
    private SyllabusLoader syllabusLoader;
    //当前目录对应的题库条目
    private TkIndexDetailQuestionItemBean catalogItem;
    //处理大纲条目事件的封装类
    private MockPaperLauncher itemHelper;

    @Override
    protected int getBodyLayoutId() {
        return com.belrefen.tiku.R.layout.gen_empty_recycler;
    }

    /**
     * Only the launcher needs freeing, and it exists only after update has handled an item.
     */
    @Override
    protected void releaseResources() {
        if (itemHelper != null) {
            itemHelper.release();
        }
    }

    @Override
    protected void initBody() {
        // Without the routed bundle there is no entry to show, so the screen closes before any
        // view setup.
        if (null == bundle) {
            finish();
            return;
        }
        // The entry must be stored under the key object; a missing value closes the screen, and
        // nothing is loaded.
        catalogItem = (TkIndexDetailQuestionItemBean) bundle.getSerializable("object");
        if (null == catalogItem) {
            finish();
            return;
        }
        setTitle(catalogItem.getTitle());
        createBackButton();
        if (null != mRefreshLayout) {
            mRefreshLayout.setOnRefreshListener(this);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no items; onData supplies the list once the loader answers.
        adapter = new SyllabusAdapter(this, null, com.belrefen.tiku.R.layout.tk_item_syllabus);
        mRecyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void onTitleBarReady() {

    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        loadData();
    }

    @Override
    public void onString(String msg) {
        showToastText(msg);
    }

    @Override
    public void onBoolean(boolean b) {
        if (null == mRefreshLayout) {
            return;
        }
        // true starts the refresh animation and false stops it; SyllabusLoader sends false when
        // its request completes.
        if (b) {
            mRefreshLayout.startRefresh(this);
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onData(Object... objs) {
        // Only a List in the first slot is shown; when the server status is non-zero the loader
        // sends a message string there instead, and it is dropped here.
        if (objs.length < 1) {
            return;
        }
        if (objs[0] instanceof List) {
            adapter.setItems((List) objs[0]);
        }
    }

    @Override
    public void onEmpty() {
        // An empty result logs the user out and opens the login page.
        User.me().logout(this);
        RouteNavigator.openLoginPage();
    }

    @Override
    public void update(short svcID, Object... objs) {
        switch (svcID) {
            // Service id 80 carries a syllabus item as its first argument; other ids and other
            // argument types are ignored.
            case 80:
                if (objs.length < 1) {
                    return;
                }
                if (objs[0] instanceof TkSyllabusItemBean) {
                    TkSyllabusItemBean bean = (TkSyllabusItemBean) objs[0];
                    // Created once and kept for later items, so releaseResources has something to
                    // free only from here on.
                    if (null == itemHelper) {
                        itemHelper = new MockPaperLauncher();
                    }
                    itemHelper.launch(this, bean);
                }
                break;
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void loadData() {
        // loadData also runs on each pull to refresh, so the entry is checked again before a
        // request.
        if (null == catalogItem) {
            finish();
            return;
        }
        if (null == syllabusLoader) {
            syllabusLoader = new SyllabusLoader();
        }
        if (null != mRefreshLayout) {
            // The spinner starts before the request; the loader's onBoolean(false) on completion
            // stops it.
            mRefreshLayout.startRefresh(this);
        }
        syllabusLoader.load(this, this, catalogItem);
    }
}
