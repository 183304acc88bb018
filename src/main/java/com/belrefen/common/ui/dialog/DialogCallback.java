/*
 * Declares the single method through which a dialog view reports its outcome; DefaultDialogView
 * calls it at most once per callback.
 */
package com.belrefen.common.ui.dialog;

/**
 * Result of a dialog of CustDialogActivity: {@link DefaultDialogView#RESULT_CONFIRM} or
 * {@link DefaultDialogView#RESULT_CANCEL}, the dialog type, and the milliseconds since the callback was set.
 */
public interface DialogCallback {

    void onDialogResult(int code, int type, long passedTime);
}
