/*
 * Converts the first length items of an array into display strings for WheelView, which reads them
 * through the package-private getItems.
 */
package com.belrefen.common.ui.wheel;

/**
 * The first `length` items of an array, for a WheelView.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;
    private final int length;

    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        // length is clamped to the array size: 5 items with length 3 give 3, and with length 10
        // give 5. A null item shows as "null".
        this.length = Math.min(length, items.length);
    }

    public int getItemsCount() {
        return length;
    }

    String[] getItems() {
        String[] out = new String[length];
        for (int i = 0; i < length; i++) {
            out[i] = String.valueOf(items[i]);
        }
        return out;
    }
}
