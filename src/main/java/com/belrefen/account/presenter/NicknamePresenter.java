/*
 * Connects the nickname screen to the server. execute shows the stored nickname, setNickname2
 * starts an update request, and onTaskBack reports the outcome. On success it also writes the new
 * nickname into the shared current user and saves it, so local state changes only after the server
 * accepts.
 */
package com.belrefen.account.presenter;

import android.content.Context;

import com.belrefen.account.model.User;
import com.belrefen.account.task.UpdateNicknameTask;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.callback2.TaskCallback;

public class NicknamePresenter implements NicknameView, TaskCallback {

    NicknameCallback callback;
    private Context context;
    private UpdateNicknameTask task;

    public NicknamePresenter(NicknameCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void execute() {
        callback.showMessage(User.me().getNickname());
    }

    @Override
    public void setNickname2(String name) {
        // Task id 1 is the case onTaskBack switches on. The task is kept in a field so the
        // callback can read its status, ret and nickname.
        task = new UpdateNicknameTask(name, this, (short) 1);
        task.start();
    }

    @Override
    public void onTaskBack(short taskID) {
        // Progress is hidden before the task id check, so it is cleared even for ids this
        // presenter does not handle.
        callback.showProgress(false);
        switch (taskID) {
            case 1:
                // Status 100 counts as success; any other value shows the server's ret text as a
                // failure and leaves the stored nickname unchanged.
                if (task.status == 100) {
                    callback.showResult(task.ret, true);
                    // The name saved is the one the task sent, not text parsed from the reply.
                    User.me().setNickname(task.nickname);
                    UserPreferences.save(context, User.me());
                } else {
                    callback.showResult(task.ret, false);
                }
                break;
        }
    }


}
