/*
 * Screen contract that RightsPresenter drives for the list, loading, login prompts and errors.
 */
package com.belrefen.learn.rights;

public interface RightsView {

    void showLoading(final boolean visible, final int loadNum);

    void onData(Object... result);

    void onLoginRequired();

    void onError(int errCode, String errMsg, String title);
}
