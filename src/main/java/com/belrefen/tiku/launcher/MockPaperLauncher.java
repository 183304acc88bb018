/*
 * Chooses one of three requests from the paper's stuStatus and reports loading and failures to the
 * callback it was given. On success it writes the paper's title and etype into TikuState, then
 * routes to the answering screen. The callback may be a LauncherCallback, MockPaperCallback or
 * SyllabusView, held in one Object field and told apart by instanceof. release stops the task and
 * clears the callback, after which a success only ends loading.
 */
package com.belrefen.tiku.launcher;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.bean.TkSyllabusItemBean;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.helper.SyllabusView;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.paper.MockPaperCallback;
import com.belrefen.tiku.request.TaskRequester;

/**
 * Starts a paper: continues an unfinished attempt (stuStatus 0), redoes a submitted one (1) or
 * starts a new one (any other), then opens the answering screen with its countdown.
 */
public class MockPaperLauncher implements TaskRequester.RequestListener {
    private final TaskRequester requester = new TaskRequester();
    /**
     * Whatever the chosen request method returned; release passes it to stopTasksIn.
     */
    private Object task;
    private Object callback;
    private MockPaper paper;

    public void launch(LauncherCallback callback, MockPaper paper) {
        start(callback, paper);
    }

    public void launch(MockPaperCallback callback, MockPaper paper) {
        start(callback, paper);
    }

    public void launch(SyllabusView view, TkSyllabusItemBean bean) {
        MockPaper paper = new MockPaper();
        // pdlid is not taken from the bean, so it stays 0 and is passed as 0 when the status maps
        // to 0.
        paper.paperId = bean.mPaperId;
        paper.pdId = bean.mPaperPdid;
        paper.paperTitle = bean.mName;
        paper.etype = bean.mPaperEtype;
        // Example: mPaperStatus 2 becomes 1 (submitted), 1 becomes 0 (unfinished), and 0 or any
        // other value becomes 999 (a new attempt).
        paper.stuStatus = bean.mPaperStatus == 2 ? 1 : bean.mPaperStatus == 1 ? 0 : 999;
        start(view, paper);
    }

    public void release() {
        AppUtils.stopTasksIn(task);
        callback = null;
    }

    private void start(Object callback, MockPaper paper) {
        this.callback = callback;
        this.paper = paper;
        // 0 requests exam points by pdId and pdlid, 1 requests wrong questions by pdId, and any
        // other value requests the paper's questions by paperId.
        if (paper.stuStatus == 0) {
            task = requester.requestExamPoints(paper.etype, paper.pdId, paper.pdlid, this);
        } else if (paper.stuStatus == 1) {
            task = requester.requestWrongQuestions(paper.etype, paper.pdId, this);
        } else {
            task = requester.requestQuestionDetail(paper.etype, paper.paperId, this);
        }
    }

    private void loading(boolean loading) {
        if (callback instanceof LauncherCallback) {
            ((LauncherCallback) callback).showProgress(loading);
        } else if (callback instanceof MockPaperCallback) {
            ((MockPaperCallback) callback).setLoading(loading);
        } else if (callback instanceof SyllabusView) {
            ((SyllabusView) callback).showLoading(loading);
        }
    }

    @Override
    public void onRequestStart(short type) {
        loading(true);
    }

    @Override
    public void onRequestFail(short type, int code, String tips) {
        loading(false);
        // A SyllabusView gets no failure text, only the end of loading.
        if (callback instanceof LauncherCallback) {
            ((LauncherCallback) callback).onString(tips);
        } else if (callback instanceof MockPaperCallback) {
            ((MockPaperCallback) callback).showMessage(tips);
        }
    }

    @Override
    public void onRequestSuccess(short type) {
        loading(false);
        // release sets this to null.
        if (callback == null) {
            return;
        }
        TikuState state = TikuState.getInstance();
        state.paperTitle = paper.paperTitle;
        state.paperType = paper.etype;
        // taskType 132 is stored for every paper, whatever its stuStatus.
        state.taskType = 132;
        if (callback instanceof RecordPracticeCallback) {
            ((RecordPracticeCallback) callback).startExam();
        }
        ARouter.getInstance().build("/tiku/").withShort("KEY", (short) 103).navigation();
    }
}
