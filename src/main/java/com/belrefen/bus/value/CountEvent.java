/*
 * Carries one int, read via getValue; observers select it by class.
 */
package com.belrefen.bus.value;

public class CountEvent {
    private int value;

    public CountEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
