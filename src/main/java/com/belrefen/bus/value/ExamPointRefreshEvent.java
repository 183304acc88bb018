/*
 * Immutable bus message with a single int fixed by the sender.
 */
package com.belrefen.bus.value;

/**
 * The exam-point lists should be redrawn.
 */
public class ExamPointRefreshEvent {
    private int value;

    public ExamPointRefreshEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
