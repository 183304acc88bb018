/*
 * Shows dialogs as a separate translucent activity, tracked through the static instance so that
 * one is open at a time. Each show method starts this activity with a TYPE byte and optional TXT
 * and BTN_YES texts. onCreate finishes any previous dialog, picks the layout for the type, hands
 * the intent and the pending callback to the DefaultDialogView, then forgets the callback, so
 * setCallback covers only the next dialog. dismissDialog closes the tracked dialog from outside; a
 * type 6 hint closes itself through run after two seconds.
 */
package com.belrefen.common.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.common.R;
import com.belrefen.common.ui.ActivityTransition;
import com.belrefen.common.ui.dialog.DefaultDialogView;
import com.belrefen.common.ui.dialog.DialogCallback;

/**
 * 自定义样式Dialog，注意Activity Style需透明(Theme.Translucent.NoTitleBar.Fullscreen
 * android:windowIsTranslucent="true" android:windowBackground="@android:color/transparent"
 * android:windowNoTitle="true"),将fill_parent置于View内部，而不应该放在Root里面
 *
 * @see R.layout#dialog_confirm
 */
public final class CustDialogActivity extends Activity implements Runnable {

    /**
     * The current dialog. It is set at the end of onCreate and cleared by dismissDialog, by
     * onPause while finishing, or when a newer dialog's onCreate replaces it. Being static, it is
     * shared by all callers.
     */
    private static CustDialogActivity instance;

    /**
     * @param act dialog context
     */
    public static final void showProgress(Activity act) {

        if (act == null)
            return;
        // onCreate maps type 7 to the waiting-progress layout; no text is sent.
        Intent it = new Intent();
        it.putExtra("TYPE", (byte) 7);
        it.setClass(act, CustDialogActivity.class);
        act.startActivity(it);
        ActivityTransition.fadeTransition(act);
    }

    /**
     * 显示一个callback回调
     */
    private static DialogCallback callback;
    /**
     * Time in milliseconds of the last setCallback, passed with the callback to the dialog view;
     * onCreate resets it to 0 together with callback.
     */
    private static long callbackTime;

    /**
     * 必须在showXXX前调用才有效 <br>
     * 执行showXXX的Activity必须onResume时，调用This.setCallback(this)才有效
     *
     * @param callback callback
     */
    public static final long setCallback(DialogCallback callback) {
        // Only one callback can be pending: a second call before a dialog opens replaces the
        // first. The returned time equals what the dialog view receives with it.
        CustDialogActivity.callback = callback;
        CustDialogActivity.callbackTime = System.currentTimeMillis();
        return callbackTime;
    }

    /**
     * 等待
     *
     * @param act     dialog context
     * @param txtMsg0 strResId
     */
    public static final void showWaiting(Activity act, int txtMsg0) {
        if (act == null)
            return;
        // A resource id of 0 falls back to the generic loading string.
        int strResId = txtMsg0 == 0 ? R.string.gen_txt_loading : txtMsg0;
        String txtMsg = act.getString(strResId);
        Intent it = new Intent();
        it.putExtra("TYPE", (byte) 3);
        it.putExtra("TXT", txtMsg);
        it.setClass(act, CustDialogActivity.class);
        act.startActivity(it);
        ActivityTransition.fadeTransition(act);
    }

    /**
     * 乖乖警告
     *
     * @param act     Activity
     * @param txtMsg0 strResId, 0:no message
     * @param yesBtn0 yes strResId, 0:no button text
     */
    public static final void showConfirm(Activity act, int txtMsg0, int yesBtn0) {
        Intent it = new Intent();
        it.putExtra("TYPE", (byte) 1);
        // Zero ids leave TXT or BTN_YES out of the intent entirely.
        if (txtMsg0 != 0)
            it.putExtra("TXT", act.getString(txtMsg0));
        if (yesBtn0 != 0)
            it.putExtra("BTN_YES", act.getString(yesBtn0));
        it.setClass(act, CustDialogActivity.class);
        act.startActivity(it);
        ActivityTransition.fadeTransition(act);
    }

    /**
     * 乖乖短暂提示
     *
     * @param txtMsg message
     */
    public static final void showAlert(Activity act, String txtMsg) {
        if (act == null)
            return;
        Intent it = new Intent();
        it.putExtra("TYPE", (byte) 2);
        it.putExtra("TXT", txtMsg);
        it.setClass(act, CustDialogActivity.class);
        act.startActivity(it);
        ActivityTransition.fadeTransition(act);
    }

    /**
     * 手动关闭dialog
     */
    public static final void dismissDialog() {
        // Does nothing when no dialog is tracked; otherwise closes it without an exit animation
        // and forgets it.
        if (instance != null) {
            instance.finish();
            instance.overridePendingTransition(0, 0);
            instance = null;
        }
    }

    /**
     * @param txtMsg msg
     * @param act    act
     */
    public static final void showLoading(Activity act, int txtMsg) {
        if (act == null)
            return;
        // txtMsg must be a valid string resource; unlike showWaiting, 0 gets no fallback here.
        String txtMessage = act.getString(txtMsg);
        Intent it = new Intent();
        it.putExtra("TYPE", (byte) 4);
        it.putExtra("TXT", txtMessage);
        it.setClass(act, CustDialogActivity.class);
        act.startActivity(it);
        ActivityTransition.fadeTransition(act);
    }

    private DefaultDialogView dialogView;
    /**
     * The TYPE value from the intent, 0 when absent.
     */
    private byte dialogType;

    /**
     * 隐藏自己
     */
    public final void hideDialogView() {
        if (dialogView != null)
            dialogView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onBackPressed() {
        // When the dialog view reports it cannot be cancelled, back does nothing and the dialog
        // stays open.
        if (dialogView == null || dialogView.canCancel()) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (instance != null) {
            // The older dialog is hidden at once and then finished, so two dialogs never show
            // together while it closes.
            instance.hideDialogView();
            instance.finish();
            instance = null;
        }

        Intent it = getIntent();
        dialogType = it.getByteExtra("TYPE", (byte) 0);
        int layoutRes = 0;
        switch (dialogType) {
            case 1:
                layoutRes = R.layout.dialog_confirm;
                break;
            case 3:
                layoutRes = R.layout.dialog_waiting;
                break;
            case 2:
                layoutRes = R.layout.dialog_alert;
                break;
            case 4:
                layoutRes = R.layout.dialog_loading;
                break;
            case 6:
                layoutRes = R.layout.gen_dialog_hint_word;
                break;
            case 7:
                layoutRes = R.layout.dialog_waiting_progress;
                break;
            default:
                break;
        }

        // An unknown or missing TYPE closes the activity straight away, before it is tracked as
        // instance.
        if (0 == layoutRes) {
            finish();
            return;
        }
        setContentView(layoutRes);
        dialogView = (DefaultDialogView) findViewById(R.id.gp_root);
        dialogView.setData(it);
        // The pending callback is handed over before it is cleared below, so it reaches only this
        // dialog.
        dialogView.setCallback(callback, callbackTime);

        if (dialogType == 5) {
            dialogView.postDelayed(this, 3000);
        } else if (dialogType == 6) {
            // A type 6 hint closes itself 2000 ms later through run.
            dialogView.postDelayed(this, 2000);
        }
        callbackTime = 0;
        callback = null;

        // Set last, after the previous dialog was finished above.
        instance = this;
        dialogView.applyFlags(-1025);
    }

    @Override
    protected final void onDestroy() {
        // The dialog view is released once and nulled, so hideDialogView and onBackPressed skip it
        // afterwards.
        if (dialogView != null) {
            dialogView.release();
            dialogView = null;
        }
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        dialogView.pause();
        // Instance is cleared only when this dialog is closing and still the tracked one, so a
        // dialog covered by a newer one stays tracked until the newer one's onCreate finishes it.
        if (isFinishing() && instance != null && dialogView.token == instance.dialogView.token)
            instance = null;
        super.onPause();
    }

    /**
     * Posted from onCreate for the timed hint.
     */
    @Override
    public final void run() {
        // A hint that a newer dialog already replaced leaves that dialog open.
        if (instance == this)
            dismissDialog();
    }

}
