/*
 * Adapts Android's NumberPicker to a wheel-style API. The adapter's strings become the displayed
 * values over the range 0 to count minus one, and item indexes are the picker's values.
 */
package com.belrefen.common.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of the adapter's items; the current item is the one in the middle.
 */
public class WheelView extends NumberPicker {
    public int textSize;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        // Clearing the old labels first lets the range change before the new labels are set; 4
        // items give the range 0 to 3, and an empty adapter still gets 0 to 0.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, adapter.getItemsCount() - 1));
        setDisplayedValues(adapter.getItems());
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setVisibleItems(int count) {
    }
}
