/*
 * Presenter-side contract for the nickname screen, adding a nickname update request.
 */
package com.belrefen.account.presenter;

import com.belrefen.util.callback.Task;

public interface NicknameView extends Task {

    void setNickname2(String name);
}
