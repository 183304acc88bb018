package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.ClassObject;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Arbitrary {@link ClassObject} instance to integer key index.
 */
public final class ClassObjectIndex implements IndexedStore {

    ////////////////////////////////////////////////////////////////////////////
    // fields

    /** traits instance to its own index, so differing traits never share an entry */
    private Map<ClassObject, Integer> indexByObject = null;

    /** index to the traits stored at that index */
    private Map<Integer, ClassObject> objectByIndex = null;

    private int nextIndex = 0;

    ////////////////////////////////////////////////////////////////////////////
    // constructors

    public ClassObjectIndex() {
        this(16);
    }

    public ClassObjectIndex(final int size) {
        this.indexByObject = new IdentityHashMap<ClassObject, Integer>(size);
        this.objectByIndex = new HashMap<Integer, ClassObject>(size);
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods

    @Override
    public int put(final int index, final Object value) {
        // Negative indexes are ignored and returned unchanged.
        if (index < 0) {
            return index;
        }
        // Non-ClassObject values are dropped silently, yet the index is still returned and,
        // through add, still used up.
        if (value instanceof ClassObject) {
            final ClassObject obj = (ClassObject)value;
            this.indexByObject.put(obj, index);
            this.objectByIndex.put(index, obj);
        }
        return index;
    }

    @Override
    public int indexOf(final Object value) {
        int index = -1;

        // Only a ClassObject can match; every other value gives -1.
        if (value instanceof ClassObject) {
            final ClassObject obj = (ClassObject)value;
            final Integer x = this.indexByObject.get(obj);
            index = x == null ? -1 : x;
        }
        return index;
    }

    @Override
    public Object get(final int index) {
    	// Direct lookup of the traits stored at this index.
    	return this.objectByIndex.get(index);
    }

    @Override
    public void clear() {
        this.nextIndex = 0;
        this.indexByObject.clear();
        this.objectByIndex.clear();
    }

    @Override
    public int add(final Object value) {
        // The counter still advances when put ignores the value, so indexes stay aligned with the
        // order of add calls.
        return put(nextIndex++, value);
    }

}
