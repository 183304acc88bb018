/*
 * Immutable bus message whose four values are fixed at construction and read back through getters.
 */
package com.belrefen.bus.value;

/**
 * A note of a question was collected or uncollected: its index in the list, its new follower
 * count and state.
 */
public class NoteEvent {
    private int index;
    private int follows;
    private boolean collected;
    /**
     * itemId travels with index, so a receiver has both the list position and an identifier for
     * the row.
     */
    private int itemId;

    public NoteEvent(int index, int follows, boolean collected, int itemId) {
        this.index = index;
        this.follows = follows;
        this.collected = collected;
        this.itemId = itemId;
    }

    public int getIndex() {
        return index;
    }

    public int getFollows() {
        return follows;
    }

    public boolean isCollected() {
        return collected;
    }

    public int getItemId() {
        return itemId;
    }
}
