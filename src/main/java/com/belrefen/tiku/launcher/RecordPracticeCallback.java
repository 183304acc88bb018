/*
 * Both launchers call startExam after TikuState is filled and before navigating.
 */
package com.belrefen.tiku.launcher;

/**
 * Told when a practice or exam has started, so it can be recorded as the latest learning.
 */
public interface RecordPracticeCallback {
    void startExam();
}
