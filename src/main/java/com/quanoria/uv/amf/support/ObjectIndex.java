/*
 * Maps values to integer keys in both directions with two hash maps, so lookups by value use
 * equals and hashCode; add numbers values from a counter, and clear resets the maps and the
 * counter together.
 */
package com.quanoria.uv.amf.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Arbitrary object to integer key index.
 */
public final class ObjectIndex implements IndexedStore {

	////////////////////////////////////////////////////////////////////////////
	// fields

	/** reference table to hold cross-references */
	private Map<Object, Integer> indexByObject = null;

	private Map<Integer, Object> objectByIndex = null;

	/**
	 * Next key handed out by add; a put at an explicit index does not move it.
	 */
	private int nextIndex = 0;

	////////////////////////////////////////////////////////////////////////////
	// constructors

	public ObjectIndex() {
		this.indexByObject = new HashMap<Object, Integer>(32);
		this.objectByIndex = new HashMap<Integer, Object>(32);
	}

	////////////////////////////////////////////////////////////////////////////
	// public methods

	@Override
	public int put(final int index, final Object value) {
		if (index < 0) {
			return index;
		}
		// Putting an equal value again moves its key to the new index, while the old index still
		// returns the value from get.
		indexByObject.put(value, index);
		objectByIndex.put(index, value);
		return index;
	}

	@Override
	public int indexOf(final Object value) {
		final Integer x = this.indexByObject.get(value);
		return x == null ? -1 : x;
	}

	@Override
	public Object get(final int index) {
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
		return put(nextIndex++, value);
	}

}
