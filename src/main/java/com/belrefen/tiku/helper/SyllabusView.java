package com.belrefen.tiku.helper;

/**
 * The syllabus catalogue a paper is started from.
 */
public interface SyllabusView {
    void onTitleBarReady();

    void showLoading(boolean show);

    void loadData();
}
