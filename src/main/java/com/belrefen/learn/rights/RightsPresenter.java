package com.belrefen.learn.rights;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.fragment.SyllabusFragment;
import com.belrefen.learn.model.CourseStage;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.request2.LearnRecordRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.util.List;

/**
 * 权益·跟着学
 */
public class RightsPresenter implements RightsCallback, TaskCallback {

    private RightsView view;
    private RightActionHandler detailHandler;
    private RightListTask listTask;

    /**
     * 当前选中的权益
     */
    private CourseStage selectedRight;

    private RightActionHandler getHandler() {
        if (detailHandler == null) {
            detailHandler = new RightActionHandler();
        }

        return detailHandler;
    }

    public void release() {
        view = null;
        AppUtils.stopControlledTask(listTask);
        if (detailHandler != null) {
            detailHandler.release();
        }

        selectedRight = null;
    }

    /**
     * 权益列表
     *
     * @param view 权益界面回调
     */
    public void attach(RightsView view) {
        this.view = view;
        if (view != null) {
            view.showLoading(true, 0);
        }
        if (listTask != null) {
            listTask.cancel();
        }
        listTask = new RightListTask(this);
        listTask.start();
    }

    /**
     * @param right 用户选中的权益
     */
    public void onRightSelected(CourseStage right) {
        if (!User.me().isLogin()) {
            if (view != null) {
                view.onLoginRequired();
                ARouter.getInstance().build(
                        "/account/account_activity").withShort("KEY",
                        (short) 1).navigation();
            }
            return;
        }

        if (view != null) {
            view.showLoading(true, 1);
        }
        selectedRight = right;
        getHandler().setDescription(right.getTypeInfo());
        getHandler().start(this, right.getStageId(), right.getCourseIds());
    }

    @Override
    public void showLoading(final boolean visible, final int loadNum) {
        if (view != null) {
            view.showLoading(visible, loadNum);
        }
    }

    @Override
    public void startExam() {
        int paperId = TikuState.getInstance().paperId;
        int paperType = selectedRight.getType();
        String paperTitle = TikuState.getInstance().paperTitle;
        new LearnRecordRequest()
                .addPaperLearnRecord(paperId, paperType, paperTitle);
    }

    @Override
    public void onData(Object... result) {
        if (result.length < 2) {
            return;
        }

        Object res = result[0];
        if (res == null) {
            return;
        }

        String description;
        int type;
        if (res instanceof List) {
            List dict = (List) result[0];
            if (dict.size() > 0) {
                SyllabusFragment.syllabusCache = dict;
                description = "";
                type = 0;
                if (selectedRight != null &&
                        selectedRight.getStageId() == (Long) result[1]) {
                    description = selectedRight.getTypeInfo();
                    type = selectedRight.getType();
                }
                ARouter.getInstance().build("")
                        .withLong("", (Long) result[1])
                        .withString("description", description)
                        .withInt("type", type)
                        .withShort("KEY", (short) 177)
                        .navigation();
            }
        }
    }

    @Override
    public void onEmpty() {
        if (view != null) {
            view.onLoginRequired();
        }
    }

    @Override
    public void onTaskBack(short type) {
        short code = CodeMessageTask.extractCode(type);
        short flag = CodeMessageTask.extractFlags(type);

        if (code != 1) {
            return;
        }
        if (view != null) {
            view.showLoading(false, 0);
        }
        if (listTask == null) {
            return;
        }

        if (flag != 0) {
            if (view != null) {
                view.onError(0, listTask.retMessage, "");
            }
        } else if (view != null) {
            view.onData(listTask.requestRaw());
        }
    }

    @Override
    public void onError(int errCode, String errMsg, String title) {
        if (view != null) {
            view.onError(errCode, errMsg, title);
        }
    }
}
