/*
 * Lets a paper report messages, its loading state and its closing to the host.
 */
package com.belrefen.tiku.paper;

/**
 * A screen (a course's catalogue) a paper is started from.
 */
public interface MockPaperCallback {
    void showMessage(String message);

    void setLoading(boolean loading);

    void onPaperClosed();
}
