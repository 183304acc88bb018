/*
 * Immutable bus message whose int holds one of the two codes named below.
 */
package com.belrefen.bus.value;

/**
 * The answering screen's list grew (1: more questions are in TikuState, 2: nothing more to load).
 */
public class LoadEvent {
    private int value;

    public LoadEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
