package com.belrefen.learn.rights;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.exam.task.LoadCallback;
import com.belrefen.exam.task.PaperLoader;
import com.belrefen.learn.model.TodayPaper;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Paper;
import com.belrefen.util.callback2.TaskCallback;

public class RightActionHandler implements LoadCallback, TaskCallback {

    private RightsCallback callback;
    private RightDetailTask task;
    private PaperLoader paperTask;
    private String description;
    private String title;

    public void start(RightsCallback callback, long rightId, String title) {
        this.callback = callback;
        this.title = title;
        if (task != null) {
            task.cancel();
        }

        task = new RightDetailTask(this, rightId);
        task.start();
    }

    @Override
    public void setLoading(boolean load) {
        if (this.callback != null) {
            callback.showLoading(load, 1);
        }
    }

    @Override
    public void onLogout() {
        if (callback != null) {
            callback.onEmpty();
        }
    }

    @Override
    public void onMessage(String msg) {
        if (callback != null) {
            callback.onError(100, msg, title);
        }
    }

    @Override
    public void onTaskBack(short type) {
        short code = CodeMessageTask.extractCode(type);
        short flag = CodeMessageTask.extractFlags(type);

        if (code != 1) {
            return;
        }

        if (callback == null) {
            return;
        }

        callback.showLoading(false, 1);

        if (task == null) {
            return;
        }

        if (flag != 0) {
            if (flag != 8192) {
                callback.onError(task.statusCode, task.retMessage, title);
                return;
            }
            callback.onEmpty();
            return;
        }
        switch (task.getPaperType()) {
            case 1:
            case 2:
                callback.onData(task.requestRaw(), task.requestTyped());
                break;
            case 3:
                openPaper(task.getCourseDetail());
                break;
            case 4:
                RouteNavigator.navigate("", (short) 161);
                break;
            case 5:
                TkIndexDetailQuestionItemBean bean = task.getQuestionItem();
                if (bean == null) {
                    return;
                }
                if (!AppUtils.isDigits(bean.getResourceId())) {
                    return;
                }
                TikuState.getInstance().paperType = Integer.parseInt(bean.getResourceId());
                ARouter.getInstance().build("")
                        .withString("description", description)
                        .withShort("KEY", (short) 178)
                        .navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDone() {
        if (callback != null) {
            callback.startExam();
        }
    }

    /**
     * 加载章节
     *
     * @param paper 试卷
     */
    private void openPaper(TodayPaper paper) {
        if (paper == null) {
            return;
        }

        Paper p = paper.getPaper();
        if (p != null) {
            if (p.getStatus() == 1) {
                TikuState.getInstance().paperType = 21;
                TikuState.getInstance().paperId = p.getId();
                TikuState.getInstance().paperTitle = p.getTitle();
                ARouter.getInstance().build("").withShort("KEY", (short) 7).navigation();
            } else {
                TikuState.getInstance().paperId = p.getId();
                getPaperTask().loadChapters(this, p.getId());
            }
        } else {
            getPaperTask().loadPaper(this,
                    paper.getTitle(),
                    paper.getItemNum(),
                    paper.getItemsType(),
                    paper.getTakesTest()
            );
        }
    }

    private PaperLoader getPaperTask() {
        if (paperTask == null) {
            paperTask = new PaperLoader();
        }

        return paperTask;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void release() {
        callback = null;
        AppUtils.stopControlledTask(task);
        if (paperTask != null) {
            paperTask.release();
        }
    }
}
