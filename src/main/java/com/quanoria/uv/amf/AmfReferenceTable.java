/*
 * Declares the index tables that AMF readers and writers share. An integer table number selects
 * the table, so one object can hold several separate tables that are cleared together or one at a
 * time.
 */
package com.quanoria.uv.amf;

/**
 * Numbered reference tables used while an AMF message is written or read: values are added in the
 * order they appear, and a repeated value is written, or resolved, by its index.
 */
public interface AmfReferenceTable {
    int put(int table, int index, Object value);

    int indexOf(int table, Object value);

    Object get(int table, int index);

    void clear();

    void clearTable(int table);

    int add(int table, Object value);

    /**
     * Replaces the value at an index, e.g. a placeholder added before an object was read.
     */
    default int set(final int table, final int index, final Object value) {
        // Delegates to put, so an implementation supports replacement just by implementing put.
        return put(table, index, value);
    }
}
