/*
 * Fills a dialog layout from an intent's extras and turns the user's answer into a single
 * callback. setData reads the type and texts, and setCallback stores the receiver with a start
 * time. Confirm, pause or release then end the exchange. report clears the callback before calling
 * it, so whichever comes first wins and later calls do nothing.
 */
package com.belrefen.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * Root view of the dialog layouts of CustDialogActivity: shows the message ("TXT") and the confirm button text
 * ("BTN_YES") of the intent, and reports confirm or cancel once to the callback.
 */
public class DefaultDialogView extends LinearLayout implements View.OnClickListener {

    public static final int RESULT_CONFIRM = -1021;
    public static final int RESULT_CANCEL = -1022;

    /** When the callback was set; tells one dialog from the next. */
    public long token;

    private DialogCallback callback;
    private byte type;

    public DefaultDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Intent intent) {
        // A missing TYPE extra reads as 0, which canCancel treats as cancelable.
        type = intent.getByteExtra("TYPE", (byte) 0);
        TextView message = (TextView) findViewById(R.id.dialog_msg_text);
        if (message != null) {
            message.setText(intent.getStringExtra("TXT"));
        }
        TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
        if (confirm != null) {
            // Without BTN_YES the button keeps the text from the layout, and the click listener is
            // attached either way.
            if (intent.hasExtra("BTN_YES")) {
                confirm.setText(intent.getStringExtra("BTN_YES"));
            }
            confirm.setOnClickListener(this);
        }
    }

    public void setCallback(DialogCallback callback, long time) {
        this.callback = callback;
        this.token = time;
    }

    /** The back key closes every dialog but the waiting ones (types 3, 4 and 7). */
    public boolean canCancel() {
        return type != 3 && type != 4 && type != 7;
    }

    /** Keeps only the window flags of the mask, e.g. ~FLAG_FULLSCREEN shows the status bar again. */
    public void applyFlags(int mask) {
        // The view's context must be an Activity, or the cast throws.
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // ANDing with the mask clears every flag that is 0 in the mask and leaves the rest as they
        // were.
        params.flags &= mask;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Confirm is reported before finish, so a later pause from the closing screen finds no
        // callback and sends no cancel.
        report(RESULT_CONFIRM);
        ((Activity) getContext()).finish();
    }

    /** The dialog leaves the screen: unanswered, it counts as cancelled. */
    public void pause() {
        report(RESULT_CANCEL);
    }

    public void release() {
        // Drops the callback without reporting, so the receiver hears nothing further.
        callback = null;
    }

    private void report(int code) {
        // Taking and clearing the field first means the callback runs at most once, even if it
        // triggers another report.
        DialogCallback cb = callback;
        callback = null;
        if (cb != null) {
            // passedTime is measured from the value given to setCallback: a callback set at 10000
            // ms and confirmed at 12500 ms gives 2500.
            cb.onDialogResult(code, type, System.currentTimeMillis() - token);
        }
    }
}
