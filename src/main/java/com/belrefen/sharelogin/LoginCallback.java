/*
 * View-side hooks a presenter drives for login results, messages and loading.
 */
package com.belrefen.sharelogin;

import com.belrefen.account.model.User;

public interface LoginCallback {
    void onLoginSuccess(User me);
    void showMessage(String msg);
    void setLoading(boolean isVisible);
    void onBindRequired();
}
