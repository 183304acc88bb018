/*
 * Carries one int, read via getValue; observers select it by class.
 */
package com.belrefen.bus.value;

public class ProgressEvent {
    private int value;

    public ProgressEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
