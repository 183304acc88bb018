/*
 * Immutable bus message carrying one int that the sender chooses.
 */
package com.belrefen.bus.value;

/**
 * The exam-point lists in TikuState were rebuilt.
 */
public class ExamPointDataEvent {
    private int value;

    public ExamPointDataEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
