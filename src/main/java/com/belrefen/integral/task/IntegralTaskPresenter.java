/*
 * Starts one SignTask, listens for its completion and forwards the parsed result to a single
 * IntegralTaskCallback. Both references are dropped once a result has been delivered, so a late or
 * repeated callback does nothing.
 */
package com.belrefen.integral.task;

import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.integral.sign.SignTask;
import com.belrefen.util.callback2.TaskCallback;

public class IntegralTaskPresenter implements TaskCallback {

    private SignTask signTask;
    private IntegralTaskCallback callback;

    /**
     * The callback is cleared before the task is stopped, so a completion that arrives during the
     * stop is ignored.
     */
    public void cancel() {
        callback = null;
        AppUtils.stopRunnableTask(signTask);
    }

    public void start(IntegralTaskCallback callback) {
        this.callback = callback;
        signTask = new SignTask(this);
        signTask.start();
    }

    @Override
    public void onTaskBack(short flag) {
        // The flag packs a code and a status; only code 1 is acted on, and code 0 or any other
        // value falls through with no effect.
        short code = CodeMessageTask.extractCode(flag);
        short status = CodeMessageTask.extractFlags(flag);

        switch (code) {
            case 0:
                break;
            case 1:
                if (signTask == null || callback == null) {
                    break;
                }

                // Status 0 delivers the three parsed values; any other status passes the task's
                // message field to onSignError.
                if (status == 0) {
                    callback.onSignSuccess(signTask.sendPost(),
                            signTask.sendGet(),
                            signTask.newRequestBuilder());
                } else {
                    callback.onSignError(signTask.message);
                }

                signTask = null;
                callback = null;
                break;
        }
    }
}
