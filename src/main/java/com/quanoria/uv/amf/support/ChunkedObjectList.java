/*
 * Keeps values in a list of fixed-size arrays, where an index maps to a chunk number and a slot
 * inside that chunk. add takes indexes from a counter, put creates chunks up to the target, get
 * reads back and indexOf scans comparing by reference; clear resets the counter and drops all
 * chunks.
 */
package com.quanoria.uv.amf.support;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayList-alike key-value store.
 */
public final class ChunkedObjectList implements IndexedStore {

	////////////////////////////////////////////////////////////////////////////
	// fields

	private final int chunkSize;

	/**
	 * Grows only in put; chunks are removed only by clear.
	 */
	private List<Object[]> chunks = null;

	private int nextIndex = 0;

	////////////////////////////////////////////////////////////////////////////
	// constructors

	public ChunkedObjectList() {
		this(16);
	}

	public ChunkedObjectList(final int size) {
		this.chunkSize = size;
		this.chunks = new ArrayList<Object[]>(8);
	}

	////////////////////////////////////////////////////////////////////////////
	// public methods

	@Override
	public int put(final int index, final Object value) {
		if (index < 0) {
			return index;
		}
		// With the default chunk size 16, index 37 lands in chunk 2 at slot 5; chunks 0 through 2
		// are created first if missing.
		final int chunkIndex = index / this.chunkSize;
		while (chunkIndex >= this.chunks.size()) {
			this.chunks.add(new Object[this.chunkSize]);
		}
		this.chunks.get(chunkIndex)[index % this.chunkSize] = value;
		return index;
	}

	@Override
	public int indexOf(final Object value) {
		final int chunkCount = this.chunks.size();
		for (int i = 0; i < chunkCount; i++) {
			final Object[] chunk = this.chunks.get(i);
			final int size = chunk.length;
			for (int j = 0; j < size; j++) {
				// The scan ends at the first empty slot, so a value stored after a gap is not
				// found; add fills slots contiguously from 0.
				if (chunk[j] == null) {
					return -1;
				}
				if (chunk[j] == value) {
					return i * this.chunkSize + j;
				}
			}
		}
		return -1;
	}

	@Override
	public Object get(final int index) {
		final int chunkIndex = index / this.chunkSize;
		if (chunkIndex < 0) {
			return null;
		}
		if (chunkIndex >= this.chunks.size()) {
			return null;
		}
		final Object[] chunk = this.chunks.get(chunkIndex);
		if (chunk == null) {
			return null;
		}
		return chunk[index % this.chunkSize];
	}

	@Override
	public void clear() {
		this.nextIndex = 0;
		this.chunks.clear();
	}

	@Override
	public int add(final Object value) {
		return put(nextIndex++, value);
	}

}
