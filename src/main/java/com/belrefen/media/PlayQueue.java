/*
 * Holds one shared instance of the video list and selected index, which the player panel reads to
 * choose what to play. Callers write items directly.
 */
package com.belrefen.media;

import java.util.List;

public class PlayQueue {
    /**
     * 选中的下标
     */
    private int selectedIndex;

    private static PlayQueue instance;

    private final String[] speedLabels = {"满屏", "100%", "75%", "50%"};

    public short mode;

    /**
     * 视频列表
     */
    public List<VideoItem> items;

    private PlayQueue() {
    }

    /**
     * Creates the single instance lazily while holding the class lock.
     */
    public static PlayQueue getInstance() {
        synchronized (PlayQueue.class) {
            if (instance == null) {
                instance = new PlayQueue();
            }
            return instance;
        }
    }

    /**
     * Defaults to 0. The panel treats -1 as no selection, and any index outside items as nothing
     * to play.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
