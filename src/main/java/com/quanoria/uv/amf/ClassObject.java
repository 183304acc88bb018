/*
 * Carries an AMF typed object as a class name plus a property map that keeps insertion order, so
 * properties come back in the order they were read or put.
 */
package com.quanoria.uv.amf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A typed object as it travels in AMF: a class name and its properties in order.
 */
public final class ClassObject {
    public String className;
    public Map<String, Object> propertyValues = new LinkedHashMap<String, Object>();

    public ClassObject() {
        // An empty class name is what the AMF3 reader treats as an anonymous object.
        this("");
    }

    public ClassObject(final String className) {
        this.className = className;
    }

    public ClassObject(final String className, final Map<String, Object> propertyValues) {
        this.className = className;
        // The given map replaces the default LinkedHashMap, so that map decides the property
        // order.
        this.propertyValues = propertyValues;
    }
}
