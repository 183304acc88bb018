/*
 * Builds one TextView per text, stores each index as that view's tag and routes every click
 * through onClick, which selects that index and notifies the listener. Only the selected child
 * gets isSelected and the highlight colour, and selected holds its index.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of choices of which one is selected (the first at start); choosing another tells the
 * listener its index.
 */
public class ComboGroup extends LinearLayout implements View.OnClickListener {
    private OnSelectedChangedListener listener;
    private int selected;

    public ComboGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTexts(String[] texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(texts[i]);
            tv.setPadding(24, 16, 24, 16);
            // The tag is the boxed index that onClick casts back to Integer, so children must be
            // added only through setTexts.
            tv.setTag(i);
            tv.setOnClickListener(this);
            addView(tv);
        }
        // Selecting the first text here does not call the listener; only user clicks do.
        select(0);
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setSelected(i == index);
            tv.setTextColor(i == index ? 0xFFFD7762 : 0xFF666666);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the choice that is already selected still calls the listener.
        int index = (Integer) v.getTag();
        select(index);
        if (listener != null) {
            listener.onSelectedChanged(this, index);
        }
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(ComboGroup combo, int index);
    }
}
