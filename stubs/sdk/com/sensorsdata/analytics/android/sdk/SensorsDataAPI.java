/*
 * Stand-in for the Sensors Analytics SDK 1.x (SensorsDataAPI), whose API the served versions no
 * longer have. With no analytics server here, events are written to the log instead of sent.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import org.json.JSONObject;

public class SensorsDataAPI {
    public enum DebugMode { DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK }

    private static SensorsDataAPI instance;
    private final DebugMode debugMode;
    private String loginId;

    private SensorsDataAPI(DebugMode debugMode) {
        this.debugMode = debugMode;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl,
            String configureUrl, DebugMode debugMode) {
        if (instance == null) {
            // serverUrl and configureUrl are ignored here. The library sends events to serverUrl.
            instance = new SensorsDataAPI(debugMode);
        }
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataAPI(DebugMode.DEBUG_OFF);
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("SA", debugMode + " track " + eventName + " " + properties + " login=" + loginId);
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        // Logs on every call. The library records the installation event only once per install.
        track(eventName, properties);
    }

    public void login(String loginId) throws InvalidDataException {
        if (loginId == null || loginId.length() == 0 || loginId.length() > 255) {
            throw new InvalidDataException("The length of login id must be between 1 and 255");
        }
        this.loginId = loginId;
    }
}
