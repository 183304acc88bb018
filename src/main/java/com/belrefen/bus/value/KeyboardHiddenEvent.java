/*
 * Immutable bus message; its one int is the question position given at construction.
 */
package com.belrefen.bus.value;

/**
 * The keyboard closed over the question at this position.
 */
public class KeyboardHiddenEvent {
    private int value;

    public KeyboardHiddenEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
