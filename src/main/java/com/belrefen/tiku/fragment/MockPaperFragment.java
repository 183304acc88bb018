/*
 * Shows mock papers in a two-column grid loaded by MockPaperListRequest, and reloads them on a
 * swipe, or on resume when the subject changed or TikuState.needRefresh is set. A tap reaches
 * update: command 130 stores the paper in the shared TikuState singleton, and startPaper picks one
 * of three TaskRequester calls by its stuStatus. Command 1311 stores the paper's id and title and
 * raises UI event 5. TaskRequester answers through the RequestListener methods, which show and
 * hide a progress dialog and, on success, prepare TikuState for the next screen and record a
 * learning entry. List loads come back through onTaskBack with command 1.
 */
package com.belrefen.tiku.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.framework.EmptyViewHolder;
import com.belrefen.common.ui.DialogController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.MockPaperAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.TaskRequester;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.tiku.request2.MockPaperListRequest;
import com.belrefen.util.app.PreferenceUtil;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.Map;

public class MockPaperFragment extends BaseTitleFragment implements SwipeRefreshLayout.OnRefreshListener, TaskRequester.RequestListener, TaskCallback, UpdateListener {

    /**
     * The running list load, kept so a new load or a back press can stop it; onTaskBack reads its
     * mockPapers.
     */
    private MockPaperListRequest paperTask;

    private GridView gridView;

    /**
     * Extra argument passed to MockPaperListRequest; empty here, and overridable by subclasses.
     */
    protected String getParam() {
        return "";
    }

    private DialogController exitDialog;
    /**
     * While true, a back press closes exitDialog instead of leaving the screen; see canBack.
     */
    private boolean popupShowing;

    private SwipeRefreshLayout refreshLayout;
    private EmptyViewHolder pageHelper;
    private MockPaperAdapter adapter;

    private TaskRequester paperLoader;

    /**
     * Precondition: update has just stored a paper in TikuState.currentPaper. The field is cleared
     * at once, so each stored paper is started by one call only.
     */
    private void startPaper() {
        MockPaper paper = TikuState.getInstance().currentPaper;
        TikuState.getInstance().currentPaper = null;
        paperLoader = new TaskRequester();
        int categoryId = TikuState.getInstance().categoryId;
        // stuStatus 0 requests exam points by pdId with 0 as the third argument, and 1 requests
        // wrong questions by pdId. Any other value requests question detail by paperId, not pdId.
        if (paper.stuStatus == 0) {
            paperLoader
                    .requestExamPoints(
                            categoryId,
                            paper.pdId,
                            0,
                            this);

        } else if (paper.stuStatus == 1) {
            paperLoader
                    .requestWrongQuestions(
                            categoryId,
                            paper.pdId,
                            this);

        } else {
            paperLoader
                    .requestQuestionDetail(
                            categoryId,
                            paper.paperId,
                            this);
        }
    }

    /**
     * Builds the learning record from TikuState.paperId and paperTitle and the category saved
     * under the preference key ModelId, which defaults to 0.
     */
    private void requestPaperInfo() {
        int paperId = TikuState.getInstance().paperId;
        int category = PreferenceUtil.getInt(mActivity, "ModelId", 0);
        String paperTitle = TikuState.getInstance().paperTitle;
        LearnRecordRequest request = new LearnRecordRequest();
        request.addPaperLearnRecord(paperId, category, paperTitle);
    }

    /**
     * Cancels any load still running, so only the newest request calls back, then starts one with
     * command 1, the command onTaskBack matches.
     */
    protected void loadPaperList() {
        refreshLayout.startRefresh(mActivity);
        if (paperTask != null) {
            paperTask.cancel();
        }
        paperTask = new MockPaperListRequest(this, (short) 1, getParam());
        paperTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int direction) {
        loadPaperList();
    }

    @Override
    public void onRequestStart(short command) {
        // Only commands 256, 512 and 1024 show the dialog; any other command is ignored here and
        // in the two callbacks below.
        switch (command) {
            case 256:
            case 512:
            case 1024:
                // show progress dialog
                showProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(short command, int type, String message) {
        switch (command) {
            case 256:
            case 512:
            case 1024:
                // hide progress dialog and prompt failure message
                hideProgressDialog();
                // Type 8192 shows the logout message and raises UI event 100, the event update
                // also raises for a logged-out user. Type 4096 shows the server's message, and
                // every other type shows a generic network error.
                if (type == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                } else if (type == 4096) {
                    toast(message);
                } else {
                    toast(R.string.gen_network_error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(short command) {
        switch (command) {
            case 256:
            case 512:
            case 1024:
                hideProgressDialog();
                // The follow-up runs 200 ms later on a Handler tied to the calling thread's
                // Looper, after the dialog is already hidden.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // needRefresh makes onResume reload the list on return. Task type 132 and
                        // event code 103 are set before UI event 5 is raised.
                        TikuState.getInstance().needRefresh = true;
                        TikuState.getInstance().taskType = 132;
                        TikuState.eventCode = 103;
                        sendUIEvent((short) 5);
                        requestPaperInfo();
                    }
                }, 200);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canBack() {
        // An open popup takes the back press; otherwise the list load is stopped before the base
        // class decides.
        if (popupShowing) {
            exitDialog.dismiss();
            return false;
        }
        AppUtils.stopTasksIn(paperTask);
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_gridview;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.gen_btn_topleft == id) {
            if (canBack()) {
                finish();
            }
        } else if (R.id.gen_btn_topright == id) {
            sendUIEvent((short) 105);
        }
    }

    private int subjectId;

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(mActivity.getIntent().getStringExtra("description"));
        TextView tv = (TextView) addRightText(User.me().getSubjectName());
        tv.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
        pageHelper = new EmptyViewHolder();
        pageHelper.bindGridView(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        gridView = pageHelper.getGridView();
        // two columns
        gridView.setNumColumns(2);
        gridView.setSelector(new ColorDrawable(0));
        // Kept so onResume can detect a subject switch; parseInt throws if the subject id is not
        // numeric.
        subjectId = Integer.parseInt(User.me().getSubjectId());
        // start loading
        loadPaperList();
    }

    /**
     * A changed subject drops the adapter so the old subject's papers vanish, then reloads. With
     * the same subject it reloads only when needRefresh is set, and clears the flag so that
     * happens once.
     */
    @Override
    public final void onResume() {
        super.onResume();
        int tempId = Integer.parseInt(User.me().getSubjectId());
        if (tempId != subjectId) {
            gridView.setAdapter(null);
            adapter = null;
            subjectId = tempId;
            adapter = null;
        } else {
            if (!TikuState.getInstance().needRefresh) {
                return;
            }
            TikuState.getInstance().needRefresh = false;
        }
        loadPaperList();
    }

    /**
     * Command 1 with a paper list installs a new adapter, which sends taps back to update, and
     * hides the empty page. A null list, or any other command, shows the empty page.
     */
    @Override
    public void onTaskBack(short command) {
        if (command == 1) {
            refreshLayout.setRefreshing(false);
            // paper list exist
            if (paperTask != null && paperTask.mockPapers != null) {
                adapter = new MockPaperAdapter(paperTask.mockPapers);
                adapter.setUIEventListener(this);
                gridView.setAdapter(adapter);
                pageHelper.setLayoutVisible(false);
                return;
            }
            gridView.setAdapter(null);
        }
        pageHelper.setLayoutVisible(true);
    }

    @Override
    public void update(short command, Object... params) {
        // params[0] must be a MockPaper; every tap is tracked with its id and title before the
        // command is handled.
        MockPaper paper = (MockPaper) params[0];
        Map<String, String> values = new ArrayMap<>();

        values.put("paper_id", String.valueOf(paper.paperId));
        values.put("paper_name", String.valueOf(paper.paperTitle));
        UmengTracker.onEvent(getActivity(), "ClickMoKaoPaper", values);
        switch (command) {
            case 130:

                // Only a logged-in user starts the paper; others trigger UI event 100. The title
                // is stored for requestPaperInfo.
                if (User.me().isLogin()) {
                    TikuState.getInstance().currentPaper = paper;
                    TikuState.getInstance().entrySource = 4;
                    TikuState.getInstance().paperTitle = paper.paperTitle;
                    startPaper();
                } else {
                    sendUIEvent((short) 100);
                }
                break;
            case 1311:

                // Stores pdId, not paperId, as TikuState.paperId, and raises UI event 5 with event
                // code 7.
                TikuState.getInstance().paperId = paper.pdId;
                TikuState.getInstance().paperTitle = paper.paperTitle;
                TikuState.eventCode = 7;
                sendUIEvent((short) 5);
                break;
            default:
                break;
        }
    }

}
