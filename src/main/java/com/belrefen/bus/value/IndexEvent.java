/*
 * Carries one int, read via getValue; observers select it by class.
 */
package com.belrefen.bus.value;

public class IndexEvent {
    private int value;

    public IndexEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
