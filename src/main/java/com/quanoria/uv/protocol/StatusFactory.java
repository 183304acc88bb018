/*
 * Static helpers that build the maps used as status info and as the connect command object.
 * LinkedHashMap keeps insertion order, so keys are encoded in the order they are put.
 */
package com.quanoria.uv.protocol;

import com.quanoria.uv.ObjectEncoding;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds status info objects and the connect command object.
 */
public final class StatusFactory {

    private StatusFactory() {
    }

    public static Map<String, Object> createStatus(final String code, final String description) {
        // Example: createStatus("c", "d") gives level "status", code "c" and description "d", in
        // that order.
        return create("status", code, description);
    }

    public static Map<String, Object> createError(final String code, final String description) {
        // Same shape as a status, with level "error".
        return create("error", code, description);
    }

    private static Map<String, Object> create(final String level, final String code, final String description) {
        final Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("level", level);
        status.put("code", code);
        status.put("description", description);
        return status;
    }

    /**
     * Null arguments stay in the map as null values rather than being left out. objectEncoding
     * must not be null, because its value field is read.
     */
    public static Map<String, Object> createConnectObject(final String tcUrl, final Boolean fpad, final String pageUrl, final String swfUrl, final String app, final String flashVer, final Integer videoCodecs, final Integer audioCodecs, final Integer videoFunction, final Integer capabilities, final ObjectEncoding objectEncoding) {
        final Map<String, Object> object = new LinkedHashMap<String, Object>();
        object.put("app", app);
        object.put("flashVer", flashVer);
        object.put("swfUrl", swfUrl);
        object.put("tcUrl", tcUrl);
        object.put("fpad", fpad);
        object.put("capabilities", capabilities);
        object.put("audioCodecs", audioCodecs);
        object.put("videoCodecs", videoCodecs);
        object.put("videoFunction", videoFunction);
        object.put("pageUrl", pageUrl);
        object.put("objectEncoding", objectEncoding.value);
        return object;
    }
}
