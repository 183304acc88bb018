/*
 * Thin static entry points over UmengTracker's event methods, reached by extending it. Simple
 * events pass straight through. Titled events are packed into a map with a "title" entry, plus a
 * "gen_id" entry in one overload, before being sent.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class TitledEventReporter extends UmengTracker {

    public static final void reportEvent(Context context, String key) {
        onEventSimple(context, key);
    }

    public static final void reportEvent(Context context, String key, String type) {
        onEventWithType(context, key, type);
    }

    public static final void reportEvent(Context context, String key, Map<String, String> event) {
        onEvent(context, key, event);
    }

    /**
     * Sends the tab name itself as the event key, with no extra attributes.
     */
    public static final void reportTabEvent(Context context, String tab) {
        onEventSimple(context, tab);
    }

    /**
     * title is the event key, while titleId is stored under "title"; value is sent as its decimal
     * text, so 42 becomes "42".
     */
    public static final void reportTitledEvent(Context context, String title, String titleId, long value){
        Map<String,String> valueMap = new ArrayMap<String,String>();
        valueMap.put("gen_id", String.valueOf(value));
        valueMap.put("title", titleId);
        onEvent(context,title,valueMap);
    }

    public static final void reportTitledEvent(Context context, String title, String titleId){
        Map<String,String> valueMap = new ArrayMap<String,String>();
        valueMap.put("title", titleId);
        onEvent(context,title,valueMap);
    }
}
