/*
 * A single action, run by calling execute, taking and returning nothing.
 */
package com.belrefen.util.callback;

/**
 * Something that can be run.
 */
public interface Task {

    void execute();
}
