/*
 * Receives today's study time in seconds from StudyTimePresenter.
 */
package com.belrefen.learn.studytime;

public interface StudyTimeCallback {

    void onStudyTime(long seconds);
}
