package com.belrefen.exam.task;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.request2.CreatePaperTask;
import com.belrefen.tiku.request2.ExportPaperRequest;
import com.belrefen.util.task.TaskListener;

public class PaperLoader implements TaskListener {

    private LoadCallback callback;
    private CreatePaperTask paperTask;
    private ExportPaperRequest chapterTask;

    private void navigateToLogin() {
        ARouter.getInstance().build("").withShort("KEY", (short) 103).navigation();
    }

    public void release() {
        callback = null;
        AppUtils.stopRunnableTask(paperTask);
    }

    public void loadChapters(LoadCallback cb, int chapter) {
        this.callback = cb;
        if (null != cb) {
            cb.setLoading(true);
        }
        chapterTask = new ExportPaperRequest(this, (short) 19, chapter, 0);
        chapterTask.start();
    }

    public void loadPaper(LoadCallback cb, String paperName, int ability, int difficulty, int paperId) {
        if (cb == null) return;
        this.callback = cb;
        if (null != paperTask) {
            paperTask.cancel();
        }
        cb.setLoading(true);
        paperTask = new CreatePaperTask(this, (short) 18, paperName, ability + "", difficulty, paperId);
        paperTask.start();
    }

    @Override
    public void onTaskBack(short taskCode) {
        if (null == callback) {
            return;
        }

        callback.setLoading(false);

        short flag = StatusRetTask.extractFlags(taskCode);
        switch (StatusRetTask.extractCode(taskCode)) {
            case 18:
                if (null == paperTask) {
                    return;
                }
                if (flag != 0) {
                    if (flag == 8192) {
                        callback.onLogout();
                        RouteNavigator.openLoginPage();
                    }
                    callback.onMessage(paperTask.retMessage);
                    return;
                }
                TikuState.getInstance().courseType = 21;
                TikuState.getInstance().paperId = paperTask.resultFlags;
                TikuState.getInstance().taskType = 132;
                TikuState.eventCode = 103;
                callback.onDone();
                navigateToLogin();
                break;
            case 19:
                if (null == chapterTask) {
                    return;
                }
                if (flag != 0) {
                    if (flag == 8192) {
                        callback.onLogout();
                        RouteNavigator.openLoginPage();
                    }
                    callback.onMessage(chapterTask.retMessage);
                    return;
                }

                TikuState.getInstance().courseType = 21;
                TikuState.getInstance().paperId = chapterTask.resultFlags;
                TikuState.getInstance().taskType = 132;
                TikuState.eventCode = 103;
                callback.onDone();
                navigateToLogin();
                break;
        }
    }

}
