package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.AmfReferenceTable;

/**
 * A collection of {@link ChunkedObjectList} and {@link ObjectIndex}
 * instances to store cross-references during serialization and deserialization.
 * 
 * There are 8 reference tables; the AMF3 writer uses:
 *      (5)   AMF3 objects reference table
 *      (6)   AMF3 strings reference table
 *      (7)   AMF3 traits reference table
 * 
 * Tables 0 and 4 are always kept; the other tables are replaced by a
 * {@link NullIndex} when reference tables are disabled.
 */
public final class ReferenceTables implements AmfReferenceTable {
	/**
	 * One shared instance backs every disabled table; it keeps no state, so sharing it is
	 * harmless.
	 */
	private static final IndexedStore nullTable = new NullIndex();

	////////////////////////////////////////////////////////////////////////////
	// fields

	private IndexedStore[] tables = null;

	////////////////////////////////////////////////////////////////////////////
	// constructors

	public ReferenceTables() {
		this(true);
	}

	public ReferenceTables(boolean useReferenceTables) {		
		// Eight slots, indexed 0..7 by callers; an index outside that range throws
		// ArrayIndexOutOfBoundsException.
		this.tables = new IndexedStore[8];

		// Tables 0 and 4 ignore the flag and always store entries.
		tables[0] =                             new ChunkedObjectList();
		// With the flag off, these tables store nothing, so indexOf always gives -1 and every
		// value is written in place.
		tables[1] = useReferenceTables ? new ChunkedObjectList() : nullTable;
		tables[2] = useReferenceTables ? new ChunkedObjectList() : nullTable;
		tables[3] = useReferenceTables ? new ChunkedObjectList() : nullTable;
		tables[4] =                             new ChunkedObjectList();
		tables[5] = useReferenceTables ? new ChunkedObjectList() : nullTable;
		// Strings are matched by equals in a hash map, not by identity.
		tables[6] = useReferenceTables ?            new ObjectIndex() : nullTable;
		// Traits are matched by the object itself, not by class name.
		tables[7] = useReferenceTables ?      new ClassObjectIndex() : nullTable;
	}

	////////////////////////////////////////////////////////////////////////////
	// public methods

	@Override
	public int put(int table, int index, Object value) {
		return tables[table].put(index, value);
	}

	@Override
	public int indexOf(int table, Object value) {
		return tables[table].indexOf(value);
	}

	@Override
	public Object get(int table, int index) {
		return tables[table].get(index);
	}

	@Override
	public void clear() {
		// Resets every table and its add counter, so indexes restart at 0 for the next message.
		for (IndexedStore table : this.tables) {
			table.clear();
		}
	}

	@Override
	public void clearTable(int table) {
		this.tables[table].clear();
	}

	@Override
	public int add(int table, Object value) {
		return tables[table].add(value);		
	}

}
