/*
 * Process-wide holder for one CalendarActivityInfo, handed between screens through a public field;
 * getInstance creates the single instance lazily under a class lock.
 */
package com.belrefen.option.cache;

import com.belrefen.option.model.CalendarActivityInfo;

public class CalendarActivityHolder {

    public CalendarActivityInfo activityInfo;

    private static CalendarActivityHolder instance;

    private CalendarActivityHolder() {
    }

    public static final CalendarActivityHolder getInstance() {
        synchronized (CalendarActivityHolder.class) {
            if (null == instance) {
                instance = new CalendarActivityHolder();
            }
            return instance;
        }
    }

}
