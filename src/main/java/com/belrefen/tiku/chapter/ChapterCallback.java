/*
 * ChapterLauncher forwards its loading state to onLoadingChanged while a chapter's questions load.
 */
package com.belrefen.tiku.chapter;

/**
 * A list of knowledge points a chapter practice is started from.
 */
public interface ChapterCallback {
    void onLoadingChanged(boolean isLoading);

    void loadPapers();
}
