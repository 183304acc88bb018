/*
 * Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout), which no registry serves.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
