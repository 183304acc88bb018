/*
 * Events RightActionHandler reports to its owner; RightsPresenter implements them and forwards
 * most of them to RightsView.
 */
package com.belrefen.learn.rights;

public interface RightsCallback {

    void startExam();

    void showLoading(final boolean visible, final int loadNum);

    void onData(Object... result);

    void onEmpty();

    void onError(int errCode, String errMsg, String title);
}
