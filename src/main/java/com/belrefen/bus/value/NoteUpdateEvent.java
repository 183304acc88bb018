/*
 * Immutable bus message with one int naming the question whose notes changed.
 */
package com.belrefen.bus.value;

/**
 * The notes of this question changed.
 */
public class NoteUpdateEvent {
    private int value;

    public NoteUpdateEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
