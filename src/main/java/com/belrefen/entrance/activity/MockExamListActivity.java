package com.belrefen.entrance.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.GridView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.DialogController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.entrance.presenter.MockExamPresenter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.MockPaperAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.TaskRequester;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;
import java.util.Map;
import com.jaeger.library.StatusBarUtil;

@Route(path = "/mock/exam")
public class MockExamListActivity extends BaseTitleBarActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        TaskRequester.RequestListener, TaskCallback, UpdateListener {
    @Autowired(name = "bundle")
    Bundle bundle;
    private SwipeRefreshLayout refreshLayout;
    private EmptyViewHolder pageFrame;
    private GridView gridView;
    private MockPaperAdapter adapter;
    private MockExamPresenter presenter;
    private TaskRequester examLoader;
    private DialogController exitDialog;
    private boolean exitConfirm;
    private int savedType; // 入口类型
    private TkIndexDetailQuestionItemBean question;

    private void startExam() {
        MockPaper paper = TikuState.getInstance().pendingPaper;
        TikuState.getInstance().pendingPaper = null;
        int courseType;
        examLoader = new TaskRequester();
        courseType = TikuState.getInstance().courseType;

        if (paper.stuStatus == 0) {
            TikuState.getInstance().paperId = paper.pdId;
            examLoader.requestExamPoints(courseType, paper.pdId, 0, this);
        } else if (paper.stuStatus == 1) {
            TikuState.getInstance().paperId = paper.pdId;
            examLoader.requestWrongQuestions(courseType, paper.pdId, this);
        } else {
            examLoader.requestQuestionDetail(courseType, paper.paperId, this);
        }
    }

    private void reportModelUsage() {
        int pdId = TikuState.getInstance().paperId;
        int modelId = PreferenceUtil.getInt(this, "ModelId", 0);
        String name = TikuState.getInstance().paperTitle;
        new LearnRecordRequest().addPaperLearnRecord(pdId, modelId, name);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        loadPapers();
    }

    @Override
    public void onString(String text) {
        showToastText(text);
    }

    @Override
    public void onRequestStart(short eventCode) {
        switch (eventCode) {
            case 256:
            case 512:
            case 1024:
                showProgress();
                return;
        }
    }

    @Override
    public void onRequestFail(short eventCode, int flags, String msg) {
        switch (eventCode) {
            case 256:
            case 512:
            case 1024:
                break;
            default:
                return;
        }
        hideProgress();
        if (flags == 8192) {
            showToast(R.string.gen_logout);
            RouteNavigator.openLoginPage();
            return;
        }
        if (flags == 4096) {
            showToastText(msg);
            return;
        }
        showToast(R.string.gen_network_error);
    }

    @Override
    public void onBoolean(boolean refreshing) {
        if (refreshLayout == null) return;
        if (!refreshing) refreshLayout.setRefreshing(false);
    }

    @Override
    public void onData(Object... obj) {
        if (obj.length < 1) return;

        if (obj[0] instanceof List) {
            List<MockPaper> temp = (List<MockPaper>) obj[0];
            if (temp.size() > 0) {
                adapter = new MockPaperAdapter(temp);
                adapter.setUIEventListener(this);
                gridView.setAdapter(adapter);
                pageFrame.setLayoutVisible(false);
            } else {
                gridView.setAdapter(null);
                pageFrame.setLayoutVisible(true);
            }
        }
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onRequestSuccess(final short code) {
        switch (code) {
            case 256:
            case 512:
            case 1024:
                break;
            default:
                return;
        }
        hideProgress();
        reportModelUsage();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TikuState.getInstance().resumeFlag = true;
                TikuState.getInstance().taskType = 132;
                RouteNavigator.navigateWithShort("", (short) 103);
            }
        }, 200);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.gen_empty_gridview;
    }

    @Override
    public void initBody() {
        StatusBarUtil.setTranslucent(this);
        if (bundle == null) {
            finish();
            return;
        }
        question = (TkIndexDetailQuestionItemBean) bundle.getSerializable("object");
        if (question == null) {
            finish();
            return;
        }
        setTitle(question.getTitle());
        createBackButton();
        pageFrame = new EmptyViewHolder();
        pageFrame.bindGridView(findViewById(R.id.gen_empty_frame));
        refreshLayout = pageFrame.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        gridView = pageFrame.getGridView();
        gridView.setNumColumns(2);
        gridView.setSelector(new ColorDrawable(0));

        // 如果通过做试卷返回的，需要重置类型
        savedType = TikuState.getInstance().courseType;
        loadPapers();
    }

    @Override
    public final void onAfterResume() {
        if (TikuState.getInstance().resumeFlag) {
            TikuState.getInstance().courseType = savedType;
            TikuState.getInstance().resumeFlag = false;

            loadPapers();
        }
    }

    /**
     * 能否退出
     *
     * @return 是否能退出
     */
    @Override
    public boolean canGoBack() {
        if (exitConfirm) {
            exitDialog.show();
            return false;
        }
        return super.canGoBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            if (canGoBack()) {
                finish();
            }
        }
    }


    protected void loadPapers() {
        refreshLayout.startRefresh(this);
        if (null == presenter) {
            presenter = new MockExamPresenter();
        }
        presenter.loadPapers(this, this, question);
    }

    @Override
    public void update(short eventCode, Object... args) {
        final MockPaper tmp = (MockPaper) args[0];
        Map<String, String> map = new ArrayMap<>();
        map.put("paper_id", String.valueOf(tmp.paperId));
        map.put("paper_name", String.valueOf(tmp.paperTitle));
        UmengTracker.onEvent(this, "ClickMoKaoPaper", map);

        switch (eventCode) {
            case 130:
                if (!User.me().isLogin()) {
                    RouteNavigator.openLoginPage();
                    return;
                }
                TikuState.getInstance().pendingPaper = tmp;
                TikuState.getInstance().fromType = 4;
                TikuState.getInstance().paperTitle = tmp.paperTitle;
                this.startExam();
                break;
            case 1311:
                TikuState.getInstance().paperId = tmp.pdId;
                TikuState.getInstance().paperTitle = tmp.paperTitle;
                RouteNavigator.navigateWithShort("", (short) 7);
                return;
        }
    }
}
