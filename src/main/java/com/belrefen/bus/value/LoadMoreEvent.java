/*
 * Immutable bus message whose single int is the answering mode, fixed when it is constructed.
 */
package com.belrefen.bus.value;

/**
 * The answering screen reached the end of its list in this mode (1 practice, 2 exam, 3 review).
 */
public class LoadMoreEvent {
    private int value;

    public LoadMoreEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
