/*
 * UI hooks for showing the nickname, an update result with its success flag, and progress.
 */
package com.belrefen.account.presenter;

public interface NicknameCallback {
    void showMessage(String msg);

    void showResult(String msg, boolean success);

    void showProgress(boolean flag);
}
