package com.belrefen.tiku.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.DBManager;
import com.belrefen.tiku.R;
import com.belrefen.tiku.config.SubmitGridAdapter;
import com.belrefen.tiku.config.SubmitGroupAdapter;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.TaskRequester;
import com.belrefen.tiku.request2.QuestionLoadTask;
import com.belrefen.tiku.request2.SubjectListTask;
import com.belrefen.util.ui.event.UpdateListener;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer-sheet overview shown before submitting. It lists every question in TikuState.questions as
 * a grid and grouped by type. From here the user can jump back to one question or submit the
 * paper.
 */
public class AnswerPreviewFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        TaskRequester.RequestListener, UpdateListener {

    private ScrollLessGridView submitGrid;
    private ListView submitList;

    private SubmitGridAdapter gridAdapter;
    private SubmitGroupAdapter listAdapter;

    private List<Question> questions;
    private ArrayMap<Integer, List<Question>> questionsByType;

    private TaskRequester submitter;
    private SubjectListTask submitTask;
    private QuestionLoadTask loadTask;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_answer_preview;
    }

    @Override
    public void onInit() {
        StatusBarUtil.setTranslucent(getActivity());
        // Shares the list held by TikuState rather than copying it. With no list there is nothing
        // to show, so the fragment closes before any view is bound.
        questions = TikuState.getInstance().questions;
        if (questions == null) {
            finish();
            return;
        }
        setupViews();
        // Must run before SubmitGroupAdapter is built, because that adapter is handed
        // questionsByType.
        groupQuestionsByType();

        gridAdapter = new SubmitGridAdapter(questions);
        submitGrid.setAdapter(gridAdapter);

        listAdapter = new SubmitGroupAdapter(
                mActivity, questionsByType, this);
        submitList.setAdapter(listAdapter);


        submitter = new TaskRequester();
    }

    private void setupViews() {
        ((ViewFlipper) root.findViewById(R.id.tk_view_flipper)).
                setDisplayedChild(1);

        root.findViewById(R.id.sv).
                setOverScrollMode(View.OVER_SCROLL_NEVER);

        submitGrid = (ScrollLessGridView)
                root.findViewById(R.id.tk_submit_grid);
        submitGrid.setOnItemClickListener(this);

        submitList = (ListView) root.findViewById(R.id.tk_submit_list);
        submitList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        View v = root.findViewById(R.id.top_view);

        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

        // The submit button only works outside examMode 78 and when subState is not 133. Otherwise
        // it is hidden, so this screen is read-only.
        if (TikuState.getInstance().fromType != 78 && TikuState.getInstance().taskType != 133) {
            root.findViewById(R.id.tk_submit_btn).setOnClickListener(this);
        } else {
            root.findViewById(R.id.tk_submit_btn).setVisibility(View.GONE);
        }
        // subState is reset after it has been read, so a stale value cannot affect the next time
        // the screen opens.
        TikuState.getInstance().taskType = -1;
    }



    /**
     * 把全部题目按题型分类
     */
    private void groupQuestionsByType() {
        // Keys follow the order in which each type is first seen. Questions keep their list order
        // inside each group. An empty question list gives an empty map.
        questionsByType = new ArrayMap<>();
        for (int i = 0; i < questions.size(); i++) {
            Question q = questions.get(i);
            List<Question> ql;
            if (questionsByType.containsKey(q.getType())) {// 类型已定义
                ql = questionsByType.get(q.getType());
            } else {// 定义一个新的 ArrayList 类型
                ql = new ArrayList<>();
                questionsByType.put(q.getType(), ql);
            }
            ql.add(q);
        }
    }

    @Override
    public void onClose() {
        questions = null;
        questionsByType = null;
        // Stops any submit or load request still running, so no callback arrives after the lists
        // are cleared.
        AppUtils.stopTasks(submitTask, loadTask);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The grid position equals the index in questions, because the grid adapter is built on
        // that same list.
        TikuState.getInstance().lastQuestionIndex = position;
        returnToPaper();
    }

    /**
     * 提示用户登录
     */
    private void showLoginPrompt() {
        toast(getString(R.string.tk_need_login));
        sendUIEvent((short) 100);
    }

    /**
     * 提交试卷
     */
    private void submitPaper() {
        TikuState mds = TikuState.getInstance();
        if (mds.paperType == 0) {
            // paperType 0 submits through requestSubjectList. Any other type goes through
            // requestAd with loadParam. onRequestSuccess tells the two apart by task id 4 or 8.
            submitTask = submitter.requestSubjectList(this);
        } else {
            loadTask = submitter.requestAd("1", mds.loadParam, this);
        }
    }

    private void returnToPaper() {
        // subState 129 is the marker left for the screen that opens after this one closes.
        TikuState.getInstance().taskType = 129;
        finish();
    }

    @Override
    public void onRequestStart(short taskid) {
        switch (taskid) {
            case 8:
            case 4:
                showProgressDialog();
                break;
        }
    }

    @Override
    public void onRequestFail(short taskid, int mark, String msg) {
        switch (taskid) {
            default:
                return;
            case 8:
                hideProgressDialog();
                // Mark 8192 is treated as a logged-out session, and 4096 as a server message to
                // show as is. Any other failure ends in the generic network-error toast.
                if (mark == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                } else if (mark == 4096) {
                    toast(msg);
                    return;
                }
                break;
            case 4:
                hideProgressDialog();
                if (mark == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);
                    return;
                } else if (mark == 4096) {
                    toast(msg);
                    return;
                }
                break;
        }
        toast(R.string.gen_network_error);
    }

    @Override
    public void onRequestSuccess(short taskid) {
        switch (taskid) {
            case 4:
                DBManager.getInstance(mActivity).deleteQuestionList(
                        TikuState.getInstance().paperId);
                hideProgressDialog();
                TikuState.getInstance().answering = false;
                TikuState.getInstance().isSubmitted = true;
                sendUIEvent((short) 6);
                // submitTask is only read under task id 4. The paperType 0 branch of submitPaper
                // is the only place that sets it.
                TikuState.getInstance().shareInfo = submitTask.getShareInfo();
                // 记录答案解析数据
                TikuState.getInstance().analysisQuestions
                        = submitTask.allQuestions;
                // 记录错题解析数据
                TikuState.getInstance().wrongQuestions
                        = submitTask.wrongQuestions;
                // Page 106 is the analysis screen. The event 5 sent after the switch asks for
                // navigation to targetPage.
                TikuState.eventCode = (short) 106;
                // 进入答案解析界面
                break;
            case 8:
                DBManager.getInstance(mActivity).deleteQuestionList(
                        TikuState.getInstance().paperId);
                hideProgressDialog();
                sendUIEvent((short) 6);
                // After a successful id-8 submit, examMode is switched to 80 before moving on to
                // page 7.
                TikuState.getInstance().fromType = 80;
                TikuState.eventCode = (short) 7;
                break;
            default:
                return;
        }
        sendUIEvent((short) 5);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_submit_btn) {
            // Login is checked before anything else, so a logged-out user never starts a request.
            if (!User.me().isLogin()) {
                showLoginPrompt();
                return;
            }
            boolean allHistory = true;
            boolean hasUndo = false;
            boolean hasDone = false;
            int undoCount = 0;

            TikuState mds = TikuState.getInstance();
            Question q;
            for (int i = 0; i < questions.size(); i++) {
                q = questions.get(i);
                int tmptype = q.getType();
                if (q.isDone()) {
                    // For paperType 0, answered questions marked as history are skipped. Type 5 is
                    // the exception and always counts. Skipped questions leave allHistory true, so
                    // a paper made only of such questions cannot be resubmitted.
                    if ((mds.paperType == 0
                            && tmptype != 5)
                            && q.isHistory()) {
                        continue;
                    } else {
                        hasDone = true;
                        allHistory = false;
                    }

                } else {
                    hasUndo = true;
                    allHistory = false;
                    undoCount++;
                }

            }
            // The checks run in this order: everything history, then nothing answered, then
            // nothing left unanswered. Only a paper with some answered and some unanswered
            // questions reaches the confirm dialog.
            if (allHistory) {
                toast(getString(R.string.tk_history_submit));
                return;
            }
            if (!hasDone) {
                toast(getString(R.string.tk_nothing_to_submit));
                return;
            }
            if (!hasUndo) {
                submitPaper();
                return;
            }
            String prompt;
            if (TikuState.getInstance().paperType == 0) {
                prompt = getString(R.string.tk_un_done);
            } else if (questions.size() == undoCount) {
                prompt = getString(R.string.tk_done_all);
            } else {
                prompt = getString(R.string.tk_un_done_info, "" + undoCount);
            }

            new ConfirmDialogFragment().setMessage(prompt).
                    setCancelText(getString(R.string.tk_goto_do_question)).
                    setListener(new ConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            // Cancel means "go back to answering", so it closes this overview
                            // instead of submitting.
                            finish();
                        }

                        @Override
                        public void onConfirm(long data, Object... params) {
                            submitPaper();
                        }
                    }).showDialog(getFragmentManager());
        }
    }

    @Override
    public void update(short type, Object... param) {
        switch (type) {
            case 129:
                returnToPaper();
                break;
            default:
                break;
        }
    }


}
