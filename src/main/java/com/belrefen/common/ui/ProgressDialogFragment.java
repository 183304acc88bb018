/*
 * Lets the fragment manager own the progress dialog, so the dialog is recreated along with the
 * activity.
 */
package com.belrefen.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belrefen.common.ui.dialog.ProgressDialog;

/**
 * {@link ProgressDialog} shown as a fragment.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new dialog is built from the hosting activity each time one is needed.
        return new ProgressDialog(getActivity());
    }
}
