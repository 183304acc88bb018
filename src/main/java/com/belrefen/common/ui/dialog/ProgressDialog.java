/*
 * Shows a titleless dialog holding only an indeterminate ProgressBar. Touching outside does not
 * close it, but the back key still can unless the caller also calls setCancelable(false).
 */
package com.belrefen.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner on a plain dialog, kept up until dismissed.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
