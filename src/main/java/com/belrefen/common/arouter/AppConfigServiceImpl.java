/*
 * Router-registered service that reads the cached configuration JSON on every call and flattens
 * its top-level keys into strings. init must run first, because it supplies the Context the read
 * needs.
 */
package com.belrefen.common.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.RequestCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app configuration (the "systemConfig" cache the Application writes from getAppSystemConfig) as a map of
 * its top-level values; empty while nothing is cached.
 */
@Route(path = "/app/config")
public class AppConfigServiceImpl implements AppConfigIService {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getAppConfigs() {
        Map<String, String> configs = new HashMap<>();
        // The cache is read fresh on each call, so a newer cache written later is picked up
        // without a restart.
        String json = RequestCache.readRequest(context, "systemConfig");
        if (AppUtils.isBlankOrNull(json)) {
            return configs;
        }
        try {
            JSONObject jo = new JSONObject(json);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers, nested objects and arrays into their string form, so
                // every value becomes text.
                configs.put(key, jo.optString(key));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged. An empty map is returned, because parsing fails
            // before any key is added.
            e.printStackTrace();
        }
        return configs;
    }
}
