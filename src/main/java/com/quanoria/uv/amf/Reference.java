/*
 * Holds a position in an AmfReferenceTable, a table index plus an entry number, and looks the
 * object up only when resolve is called. The readers create one per reference tag with the
 * two-argument constructor and resolve it immediately.
 */
package com.quanoria.uv.amf;

/**
 * A reference to a previously read object, resolved through a reference table.
 */
public final class Reference {

    /**
     * The table index to resolve against.
     */
    public final int index;

	/**
	 * The ID used for the resolution.
	 */
	public final int reference;

    /**
     * The context is used to resolve the reference when {@link #resolve()} is
     * called.
     */
	private final AmfReferenceTable context;

    /**
     * Builds a new reference with index <code>0</code>. This index will be used to resolve against.
     *
     * @param reference the ID used to resolve the reference with
     */
    public Reference(final int reference) {
        // Delegates with a null table, so resolve on such a reference returns the empty string.
        this(reference, null);
    }

    /**
     * @param index the index to operate on inside the context
     * @param reference the ID used to resolve the reference with
     * @param context the context used to lookup objects
     */
    public Reference(final int index, final int reference, final AmfReferenceTable context) {
        this.index = index;
        this.reference = reference;
        this.context = context;
    }
	
	/**
	 * @param reference the ID used to resolve the reference with
	 * @param context the context used to lookup objects
	 */
	public Reference(final int reference, final AmfReferenceTable context) {
        // Table 0 is the table the AMF0 readers register their objects in.
        this.index = 0;
		this.reference = reference;
		this.context = context;
	}

	/**
	 * @return the resolved object, or an empty string without a context
	 */
	public Object resolve() {
		// The lookup runs on every call, so it returns whatever the table holds at that moment,
		// including an entry that was replaced after creator conversion.
		return (this.context == null)
            ? ""
            : this.context.get(index, this.reference);
	}

    /**
     * String representation.
     *
     * @return a {@code String}
     */
    @Override
    public String toString() {
        // Only the entry number is printed; the table index and the table are left out.
        return "Reference [" + this.reference + "]";
    }
}
