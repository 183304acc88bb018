/*
 * Wraps a SingleWheelPicker, built from the items and starting index, in a titleless dialog pinned
 * to the bottom at full width. Callers reach the picker through getWheelPicker to read or change
 * it.
 */
package com.belrefen.common.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A SingleWheelPicker of the items shown at the bottom of the screen.
 */
public class SingleWheelDialog extends Dialog {
    private final SingleWheelPicker picker;

    public SingleWheelDialog(Context context, String[] items, int selectIndex) {
        super(context);
        // The no-title request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker = new SingleWheelPicker(context, items, selectIndex);
        setContentView(picker);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public SingleWheelPicker getWheelPicker() {
        return picker;
    }
}
