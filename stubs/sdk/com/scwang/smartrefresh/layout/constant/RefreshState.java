/*
 * Stand-in for SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh), which no registry serves.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * Only part of the library's states.
 */
public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, RefreshReleased, Refreshing, Loading
}
