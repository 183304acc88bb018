/*
 * Carries one int, read via getValue; observers select it by class.
 */
package com.belrefen.bus.value;

public class PositionEvent {
    private int value;

    public PositionEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
