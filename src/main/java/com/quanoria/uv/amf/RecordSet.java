/*
 * Converts a record set to its AMF typed-object form and back. toClassObject nests the column
 * names, the rows and the row count under serverInfo. toRecordSet appends the names and rows found
 * in a property map to a given RecordSet and returns it.
 */
package com.quanoria.uv.amf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Flash Remoting record set: column names and rows, carried as a typed object "RecordSet" whose
 * "serverInfo" holds "columnNames", "initialData" (the rows) and "totalCount".
 */
public final class RecordSet {
    public List<String> columnNames = new ArrayList<String>();
    public List<List<Object>> rows = new ArrayList<List<Object>>();

    public static ClassObject toClassObject(final RecordSet rs) {
        final Map<String, Object> serverInfo = new LinkedHashMap<String, Object>();
        // totalCount is always the current number of rows.
        serverInfo.put("totalCount", rs.rows.size());
        // The lists themselves go into the map, so later changes to rs show in the returned
        // object.
        serverInfo.put("columnNames", rs.columnNames);
        serverInfo.put("initialData", rs.rows);
        final ClassObject object = new ClassObject("RecordSet");
        object.propertyValues.put("serverInfo", serverInfo);
        return object;
    }

    public static RecordSet toRecordSet(final RecordSet rs, final Map<String, Object> properties) {
        final Object serverInfo = properties.get("serverInfo");
        // A missing or non-map serverInfo leaves rs unchanged.
        if (!(serverInfo instanceof Map)) return rs;
        for (final Object name : asList(((Map<?, ?>) serverInfo).get("columnNames")))
            rs.columnNames.add(String.valueOf(name));
        for (final Object row : asList(((Map<?, ?>) serverInfo).get("initialData")))
            rs.rows.add(new ArrayList<Object>(asList(row)));
        return rs;
    }

    private static List<?> asList(final Object value) {
        // Anything else, including null or a primitive array, reads as an empty list.
        if (value instanceof List) return (List<?>) value;
        if (value instanceof Object[]) return Arrays.asList((Object[]) value);
        return new ArrayList<Object>();
    }
}
