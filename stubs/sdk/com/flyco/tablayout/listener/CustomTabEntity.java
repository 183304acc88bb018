/*
 * Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout), which no registry serves.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
