package com.quanoria.uv.amf.support;

/**
 * This is an in-memory key-value store.
 * 
 * Keys and values are supposed to be of integer and mixed data type, 
 * respectively.
 */
public interface IndexedStore {

	/**
	 * Put a key-value pair into the store.
	 * 
	 * @param key key
	 * @param  value value
	 * @return the key
	 */
	int put(int key, Object value);

	/**
	 * Search the index for item with given value.
	 * 
	 * @param  value value to match
	 * @return an integer key of item with given value, or -1 if there is none
	 */
	int indexOf(Object value);

	/**
	 * Search the index for item with given integer key/index.
	 * 
	 * @param  key key to match
	 * @return value of item with given key
	 */
	Object get(int key);
	
	/**
	 * Clear the {@code IndexedStore}.
	 */
	void clear();

	/**
	 * Add a value to the index.
	 * 
	 * @param  value value to add
	 * @return an integer key
	 */
	int add(Object value);
	
}
