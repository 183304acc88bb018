/*
 * Receives a sign-in outcome: points, hint and sign flag, or an error message.
 */
package com.belrefen.integral.task;

public interface IntegralTaskCallback {

    void onSignSuccess(int bounsPoints, String hintMsg, int isSign);

    void onSignError(String errorMsg);
}
