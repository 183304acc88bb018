/*
 * Runs an OtherLoginTask with the stored parameters and reports to a LoginCallback, turning
 * loading on at start and off when the task calls back. On success the returned user's bind status
 * picks the path: either log in directly or ask the view to bind. Before either path it copies the
 * student id, and possibly the nickname, into User.me().
 */
package com.belrefen.sharelogin;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.TextChecker;
import com.belrefen.wechat.bind.OtherLoginTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class BindAccountPresenter implements TaskCallback {

    private OtherLoginTask task;
    private LoginCallback listener;
    private Map<String, Object> extraParams;

    /**
     * setListener must be called first, or start does nothing; call setParams before start, since
     * the map is handed to the task here.
     */
    public void start() {
        if (listener == null) {
            return;
        }

        // The previous task is cancelled before being replaced, so the task field refers to the
        // latest one.
        if (task != null) {
            task.cancel();
        }

        listener.setLoading(true);
        task = new OtherLoginTask(this, (short) 34, extraParams);
        task.start();
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    public void setParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public void onTaskBack(short what) {
        if (null == listener) {
            return;
        }
        listener.setLoading(false);

        // what packs a task type and flags; the flags value is the status, where 0 means success
        // and anything else shows task.retMessage.
        short taskType = StatusRetTask.extractCode(what);
        short code = StatusRetTask.extractFlags(what);
        switch (taskType) {
            case 34:
                if (null == task) {
                    return;
                }
                if (code != 0) {
                    listener.showMessage(task.retMessage);
                    return;
                }
                User user = task.requestRaw();
                // A null user ends here, with loading already hidden and no callback.
                if (null != user) {
                    if (user.getBindStatus() == 1) {
                        //已绑定学员
                        User.me().setSheQunStudentId(user.getSheQunStudentId());
                        listener.onLoginSuccess(user);
                    } else {
                        //未绑定学员
                        if (TextChecker.isBlankText(User.me().getNickname())) {
                            User.me().setNickname(extraParams.get("nickname").toString());
                        }
                        User.me().setSheQunStudentId(user.getSheQunStudentId());
                        listener.onBindRequired();
                    }
                }
                break;
            default:
                break;
        }
    }
}
