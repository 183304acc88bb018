/*
 * Receives the learning time and answered-item count fetched by StudyStatLoader.
 */
package com.belrefen.home.study;

/**
 * 功能：参数回调
 */

public interface StudyStatCallback {

    void onLearnTime(int maxLearnTime);

    void onDoItemNum(int totalDoItemNum);
}
