/*
 * Carries one int, read via getValue; observers select it by class.
 */
package com.belrefen.bus.value;

public class StatusEvent {
    private int value;

    public StatusEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
