/*
 * A confirm/cancel dialog configured through constructors and chained setters before it is shown.
 * onCreateView removes the title and window background, and it inflates either the default layout
 * or a caller-supplied one. onViewCreated fills in the message and button texts and wires the
 * buttons. Each button dismisses the dialog first and then calls the listener. show adds the
 * fragment with commitAllowingStateLoss.
 */
package com.belrefen.common.framework;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belrefen.common.R;

import java.lang.reflect.Field;

public class ConfirmDialogFragment extends DialogFragment {

    public interface ConfirmListener {
        /**
         * data arrives as a single element holding the extra object, so data.length is 1 and
         * data[0] may be null.
         */
        void onConfirm(long time, Object... data);

        void onCancel();
    }

    private static final String TAG = "f";
    private ConfirmListener listener;
    private String message;
    private TextView messageText;
    private TextView confirmButton;
    private String confirmText;
    /**
     * -1 selects the default layout; a custom layout must contain the same view ids, because
     * onViewCreated looks them up.
     */
    private int layoutId = -1;
    /**
     * Any positive value hides the cancel button and leaves it without a listener.
     */
    private int cancelHidden;
    private Dialog dialog;
    /**
     * Read in onCreateView, so it must be set before the dialog's view is created.
     */
    private boolean cancelable = true;
    /**
     * Set to the creation time by the message constructors, but left at 0 by the no-argument one
     * unless setTimestamp is called; onConfirm receives it back.
     */
    private long timestamp;
    private TextView cancelButton;
    private String cancelText;
    /**
     * 0 keeps the layout's own text color.
     */
    private int confirmColor;

    private Object extra;

    /**
     * The fragment framework re-creates the dialog through this constructor, and it then sets none
     * of the fields the other constructors set.
     */
    public ConfirmDialogFragment() {

    }

    public ConfirmDialogFragment(String message) {
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * @param message  信息
     * @param layoutID 显示布局ID
     */
    public ConfirmDialogFragment(String message, int layoutID) {
        this.message = message;
        this.layoutId = layoutID;
        this.timestamp = System.currentTimeMillis();
    }


    public ConfirmDialogFragment(String message, int layoutID, Object extra) {
        this.extra = extra;
        this.message = message;
        this.layoutId = layoutID;
        this.timestamp = System.currentTimeMillis();
    }

    public ConfirmDialogFragment setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogFragment setCanceledOnTouchOutside(boolean value) {
        this.cancelable = value;
        return this;
    }

    public void setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void showDialog(FragmentManager manager) {
        // All instances are added under the same tag.
        show(manager, TAG);
    }

    public ConfirmDialogFragment setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialogFragment setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dialog = getDialog();
        // A window feature has to be requested before the dialog receives its content view, which
        // happens after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // A transparent background means only the inflated layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(cancelable);
        return inflater.inflate(layoutId == -1 ? R.layout.fm_confirm_dialog : layoutId,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        messageText = (TextView) view.findViewById(R.id.dialog_msg_text);
        // A null or empty message keeps the text defined in the layout.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }

        confirmButton = (TextView) view.findViewById(R.id.dialog_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        if (confirmColor != 0) {
            confirmButton.setTextColor(confirmColor);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the listener safely show another dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(timestamp, extra);
                }
            }
        });

        cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
        if (cancelHidden > 0) {
            cancelButton.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets the framework's private dismissed and shown flags on a freshly created
            // DialogFragment by reflection; any exception is printed and showing carries on.
            DialogFragment dialogFragment = DialogFragment.class.newInstance();
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(dialogFragment, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allows the add even after the manager's state is saved, but the add can be lost if that
        // saved state is later restored.
        ft.commitAllowingStateLoss();
    }

}
