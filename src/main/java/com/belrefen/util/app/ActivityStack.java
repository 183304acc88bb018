/*
 * Process-wide singleton registry of activities keyed by a family class, so each class maps to at
 * most one activity. removeActivity drops an entry by value, and finishAll finishes every
 * registered activity not already finishing, in insertion order, then empties the map.
 */
package com.belrefen.util.app;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ActivityStack {

    @SuppressLint("StaticFieldLeak")
    private static ActivityStack instance;
    public HashMap<Class<?>, Activity> activityMap = new LinkedHashMap<>();
    public ArrayList<Activity> activities = new ArrayList<>();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }

        }
        return instance;
    }

    public void removeActivity(Activity act) {
        // The entry holding this activity is removed, whatever family class it was added under.
        if (activityMap.containsValue(act)) {
            activityMap.values().remove(act);
        }
    }

    public void addActivity(Activity act, Class<?> family) {
        // A second activity under the same family replaces the first in the map without finishing
        // it.
        activityMap.put(family, act);
    }

    public void finishAll() {
        if (activityMap == null) {
            return;
        }
        if (activityMap.size() > 0) {
            Set<Map.Entry<Class<?>, Activity>> activitys = activityMap.entrySet();
            for (Map.Entry<Class<?>, Activity> act : activitys) {
                if (!act.getValue().isFinishing()) {
                    act.getValue().finish();
                }
            }
            // Entries are dropped only after every activity was asked to finish, so the map is
            // empty once this returns.
            activityMap.clear();
        }
    }
}
