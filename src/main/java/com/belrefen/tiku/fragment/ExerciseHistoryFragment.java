/*
 * Lists the user's past exercises page by page through ExerciseHistoryRequest, reloading page 1 on
 * every onResume and on refresh tag 1 and requesting the current page on tag 2. The adapter
 * reports actions through update, which copies the chosen item's paper identifiers into TikuState
 * and a new MockPaper, then starts one of three requests with task ids 16, 8 or 4, or sends event
 * 5 directly. onTaskBack splits each callback value into flags and task id with StatusRetTask and
 * dispatches on the id; pageIndex is the shared paging state.
 */
package com.belrefen.tiku.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.ui.SubjectItemDecoration;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.ScreenUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.ExerciseHistoryAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request2.ExerciseHistoryRequest;
import com.belrefen.tiku.request2.ExportPaperRequest;
import com.belrefen.tiku.request2.RepeatExamRequest;
import com.belrefen.tiku.request2.TestReportRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.ArrayList;
import java.util.List;

public class ExerciseHistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback, UpdateListener {

    private RecyclerView recyclerView;
    private EmptyViewHolder listHelper;
    private SwipeRefreshLayout refreshLayout;
    private ExerciseHistoryAdapter historyAdapter;
    /**
     * Next page to request: refresh resets it to 1, and each non-empty page increments it.
     */
    private int pageIndex = 1;
    /**
     * Backing list shared with the adapter; page 1 replaces its contents, later pages append.
     */
    private List<ExerciseHistoryNew> historyItems = new ArrayList<>();
    /**
     * Notified after a logout, only when set.
     */
    private ReloadListener backListener;

    /**
     * Each request field is kept so onTaskBack can read its results; the id passed at creation
     * selects the branch there: 1 history, 8 export, 4 repeat, 16 report.
     */
    private ExerciseHistoryRequest historyTask;
    private ExportPaperRequest paperTask;
    private RepeatExamRequest detailTask;
    private TestReportRequest previewTask;


    interface ReloadListener {
        void reload();
    }

    @Override
    protected int getBody() {
        return R.layout.tk_exercise_history_item;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen always reloads from page 1.
        refresh();
    }

    @Override
    public void onInit() {
        ScreenUtils.init(mActivity);

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        listHelper = new EmptyViewHolder();
        listHelper.bindRecyclerView(root);
        recyclerView = listHelper.getRecyclerView();
        refreshLayout = listHelper.getRefreshLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        listHelper.setImageAndText(R.drawable.icon_empty_cow, "暂无历史\n题目可以刷起来哦");
        listHelper.setButton("去做题试试", this);

        historyAdapter = new ExerciseHistoryAdapter(
                this, historyItems, R.layout.tk_item_exercise_history);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addItemDecoration(new SubjectItemDecoration(
                mActivity, 1,
                AppUtils.dpToPx(mActivity, 0.5f),
                getResources().getColor(R.color.divider_color_home),
                AppUtils.dpToPx(mActivity, 16.0f))
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_empty_button) {
            sendUIEvent((short) 170);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void refresh() {
        pageIndex = 1;
        requestHistory();
    }

    /**
     * Shows the refresh indicator and starts a request for pageIndex; the result arrives in
     * onTaskBack under id 1.
     */
    private void requestHistory() {
        if (pageIndex == 1) {
            // Page 1 means a fresh load, so old items are replaced once its result arrives.
            refreshLayout.startRefresh(mActivity);
        }
        // Stops the previous history request before historyTask is replaced, as results are read
        // through that field.
        AppUtils.stopTasksIn(historyTask);
        refreshLayout.startRefresh(mActivity);
        historyTask = new ExerciseHistoryRequest(this, (short) 1, pageIndex);
        historyTask.start();
    }


    @Override
    public void onRefresh(SwipeRefreshLayout layout, int refreshTag) {
        // Tag 1 is a full reload from page 1; tag 2 loads the page in pageIndex, which is the next
        // unseen page after a successful load.
        switch (refreshTag) {
            case 1:
                refresh();
                break;
            case 2:
                requestHistory();
                break;
        }
    }

    @Override
    public void onTaskBack(short type) {
        // Both parts come from one short: the flags drive the handling below (0 as success, 4096
        // shows the task message, 8192 logs out, 16384 shows a network error) and the code is the
        // task id.
        short errorCode = StatusRetTask.extractFlags(type);
        int taskId = StatusRetTask.extractCode(type);
        switch (taskId) {
            case 1:
                refreshLayout.setRefreshing(false);
                // historyTask is cleared after each handled result, so a callback arriving without
                // one is dropped after stopping the indicator.
                if (historyTask == null) {
                    return;
                }
                switch (errorCode) {
                    case 0:
                        // A null list on page 1 shows the empty view; on a later page nothing
                        // changes.
                        if (historyTask.historyList == null) {
                            if (pageIndex == 1) {
                                historyAdapter.clearItems();
                                listHelper.setLayoutVisible(true);
                            }
                            break;
                        }
                        // Example: page 1 returns 20 items, which replace the old ones and move
                        // pageIndex to 2, so the next tag 2 request asks for page 2.
                        if (historyTask.historyList.size() > 0) {
                            if (pageIndex == 1) {
                                historyItems.clear();
                            }
                            historyItems.addAll(historyTask.historyList);
                            historyAdapter.notifyDataSetChanged();
                            listHelper.setLayoutVisible(false);
                            pageIndex++;
                        } else {
                            // An empty page leaves pageIndex unchanged and shows the request's
                            // message; on page 1 the list is cleared and the empty view shown.
                            if (pageIndex == 1) {
                                historyAdapter.clearItems();
                                listHelper.setLayoutVisible(true);
                            }
                            toast(historyTask.message);
                        }
                        break;
                    case 4096:
                        toast(historyTask.message);
                        break;
                    case 8192:
                        // A logged-out result signs the user out locally before telling
                        // backListener.
                        User.me().logout(mActivity);
                        toast(R.string.gen_logout);
                        if (backListener != null) backListener.reload();
                        break;
                    case 16384:
                        toast(R.string.gen_network_error);
                        break;
                }
                historyTask = null;
                break;

            case 4:
                hideProgressDialog();
                // Any non-zero flag ends here after feedback, leaving TikuState untouched.
                if (handleTaskError(errorCode, detailTask.retMessage)) {
                    break;
                }
                TikuState.getInstance().setQuestionsAndNotify(detailTask.questions, this);
                break;
            case 8:
                hideProgressDialog();
                if (handleTaskError(errorCode, paperTask.retMessage)) {
                    break;
                }
                TikuState.getInstance().setQuestionsAndNotify(paperTask.questions, this);
                break;
            case 16:
                hideProgressDialog();
                // The report request carries no flags; it failed unless its status is 100.
                if (previewTask.status != 100) {
                    toast(previewTask.errorMessage);
                    break;
                }
                // 记录全部题目解析数据
                TikuState.getInstance().analysisQuestions = previewTask.questions;
                // 记录错题解析数据
                TikuState.getInstance().wrongQuestions = previewTask.wrongQuestions;
                TikuState.eventCode = 106;
                // 进入答案解析界面
                sendUIEvent((short) 5);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false only for flag 0; any other flag shows feedback first: logout handling for
     * 8192, the network error for 16384, the given message otherwise.
     */
    private boolean handleTaskError(short errorCode, String message) {
        if (errorCode == 0) {
            return false;
        }
        if (errorCode == 8192) {
            User.me().logout(mActivity);
            toast(R.string.gen_logout);
            if (backListener != null) backListener.reload();
        } else if (errorCode == 16384) {
            toast(R.string.gen_network_error);
        } else {
            toast(message);
        }
        return true;
    }

    @Override
    public void update(short type, Object... param) {
        // param[0] is cast before the switch, so every type, even the no-op 1, needs an
        // ExerciseHistoryNew first.
        ExerciseHistoryNew item = (ExerciseHistoryNew) param[0];
        switch (type) {
            case 1:
                break;
            case 3:
                startExercise(item);
                break;
            case 2:
            case 4:
                resumePaper(item);
                break;
        }
    }

    private void startExercise(ExerciseHistoryNew item) {
        // buildMockPaper must run first because it sets the paperType checked next: type 1 fetches
        // the test report under id 16 for the paper's pdId, any other type sets eventCode 7 and
        // sends event 5 without a request.
        MockPaper paper = buildMockPaper(item);
        if (TikuState.getInstance().paperType == 1) {
            showProgressDialog();
            previewTask = new TestReportRequest(
                    this, (short) 16,
                    paper.pdId, 0);
            previewTask.start();
        } else {
            TikuState.eventCode = 7;
            sendUIEvent((short) 5);
        }

    }

    private void resumePaper(ExerciseHistoryNew item) {
        MockPaper paper = buildMockPaper(item);
        // stuStatus 0 exports the paper by pdId and pdlid under id 8; any other status repeats it
        // by pdId alone under id 4. Both results go through handleTaskError before their questions
        // reach TikuState.
        if (paper.stuStatus == 0) {
            showProgressDialog();
            paperTask = new ExportPaperRequest(
                    this, (short) 8, paper.pdId, paper.pdlid);
            paperTask.start();
        } else {
            showProgressDialog();
            detailTask = new RepeatExamRequest(
                    this, (short) 4, paper.pdId);
            detailTask.start();
        }
    }

    /**
     * Besides building the paper, this overwrites TikuState's mockPaper, paperType, paperId, pdlid
     * and paperTitle, so every action on an item replaces the current paper state; paperId is what
     * AnswerPreviewFragment later deletes stored questions by.
     */
    private MockPaper buildMockPaper(ExerciseHistoryNew item) {
        MockPaper paper = new MockPaper();
        paper.paperTitle = item.getTitle();
        paper.pdId = item.getPaper_data_id();
        paper.pdlid = item.getPaper_data_log_id();
        paper.stuStatus = item.getStatus();
        TikuState.getInstance().mockPaper = paper;
        TikuState.getInstance().paperType = item.getType();
        TikuState.getInstance().paperId = item.getPaper_data_id();
        TikuState.getInstance().pdlid = item.getPaper_data_log_id();
        TikuState.getInstance().paperTitle = paper.paperTitle;
        return paper;
    }
}
