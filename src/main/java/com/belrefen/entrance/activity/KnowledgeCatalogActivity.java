/*
 * Shows the chapter exercises under one knowledge-point entry as a refreshable list. initBody
 * reads the entry from the "object" value in the bundle extra, builds the ChapterAdapter and calls
 * onPostInit. onPostInit starts the refresh spinner and asks a KnowledgePointLoader to load that
 * entry, passing this activity as its callbacks. Results come back through onData, onBoolean,
 * onString and onEmpty. A row tap reaches update with code 80, which hands the chapter to a lazily
 * created ChapterLauncher that releaseResources releases.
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
import com.belrefen.bean.TkChapterExerciseItemBean;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.adapter.ChapterAdapter;
import com.belrefen.entrance.data.KnowledgePointLoader;
import com.belrefen.gensee.R;
import com.belrefen.tiku.chapter.ChapterCallback;
import com.belrefen.tiku.launcher.ChapterLauncher;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

@Route(path = "/tiku/knowledge")
public class KnowledgeCatalogActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener, ChapterCallback, TaskCallback, UpdateListener {
    @Autowired(name = "bundle")
    Bundle bundle;
    @BindView(R.layout.gs_vp_face)
    RecyclerView mRecyclerView;
    @BindView(com.ixberix.tiku.cjkja.R.layout.home_exercise_fragment_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Entry read from the bundle in initBody and passed unchanged to every load call.
     */
    TkIndexDetailQuestionItemBean question;
    ChapterAdapter adapter;
    private KnowledgePointLoader presenter;
    private ChapterLauncher exerciseLoader;

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        onPostInit();
    }

    @Override
    public void onString(String text) {
        showToastText(text);
    }

    @Override
    public void onBoolean(boolean refreshing) {
        // Views may already be unbound when a late callback arrives, so a null layout is ignored.
        // A true value does nothing because onPostInit already started the refresh.
        if (mRefreshLayout == null) return;
        if (!refreshing) mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onData(Object... obj) {
        // An empty call or a non-list first argument leaves the list as it is. adapter is still
        // null if initBody finished early.
        if (obj.length < 1) return;
        if (obj[0] instanceof List && adapter != null) {
            adapter.setItems((List<TkChapterExerciseItemBean>) obj[0]);
        }
    }

    @Override
    public void onEmpty() {
        // An empty result is treated as a lost session: the user is logged out before the login
        // page opens.
        User.me().logout(this);
        RouteNavigator.openLoginPage();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            showProgress();
            return;
        }
        hideProgress();
    }

    @Override
    public void onPostInit() {
        // The loader is created once and reused on pull-to-refresh, since onRefresh routes back
        // here.
        if (null == presenter) presenter = new KnowledgePointLoader();
        if (null != mRefreshLayout) {
            mRefreshLayout.startRefresh(this);
        }
        presenter.load(this, this, question);
    }

    @Override
    public void loadPapers() {
    }

    @Override
    protected void releaseResources() {
        if (null != exerciseLoader) {
            exerciseLoader.release();
        }

    }

    @Override
    protected int getBodyLayoutId() {
        return com.belrefen.tiku.R.layout.gen_empty_recycler;
    }

    @Override
    protected void initBody() {
        // Without the bundle or its "object" entry there is nothing to show, so the activity
        // closes before any view is configured.
        if (bundle == null) {
            finish();
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        question = (TkIndexDetailQuestionItemBean) bundle.getSerializable("object");
        if (question == null) {
            finish();
            return;
        }
        createBackButton();
        setTitle(question.getTitle());
        // Starts with no items, which onData fills after the first load. Setting this activity as
        // item listener makes row taps reach update.
        adapter = new ChapterAdapter(null);
        adapter.setItemListener(this);
        mRecyclerView.setAdapter(adapter);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
        }
        onPostInit();
    }

    @Override
    public void update(short eventCode, Object... args) {
        switch (eventCode) {
            // Code 80 is what ChapterAdapter sends for a row tap, with the tapped item as the only
            // argument. Other codes are ignored.
            case 80: {
                if (args.length < 1) return;
                if (args[0] instanceof TkChapterExerciseItemBean) {
                    TkChapterExerciseItemBean tmp = (TkChapterExerciseItemBean) args[0];
                    if (null == exerciseLoader) {
                        exerciseLoader = new ChapterLauncher();
                    }
                    exerciseLoader.launch(this, tmp, this);
                }
            }
            break;
        }
    }
}
