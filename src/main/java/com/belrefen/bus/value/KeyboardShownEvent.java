/*
 * Counterpart of KeyboardHiddenEvent, carrying one int position fixed at construction.
 */
package com.belrefen.bus.value;

/**
 * The keyboard opened over the question at this position.
 */
public class KeyboardShownEvent {
    private int value;

    public KeyboardShownEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
