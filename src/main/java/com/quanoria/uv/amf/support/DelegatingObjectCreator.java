/*
 * Wraps another IObjectCreator and handles RecordSet conversion itself in both directions.
 * Class-name and Externalizable lookups, and every other conversion, go straight to the wrapped
 * creator.
 */
package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.RecordSet;

import java.io.Externalizable;

/**
 * Intercepts {@link RecordSet} objects and delegates all other 
 * {@link ClassObject} instances to custom {@link IObjectCreator} 
 * implementations.
 */
public final class DelegatingObjectCreator implements IObjectCreator {

	////////////////////////////////////////////////////////////////////////////
	// fields

	private final IObjectCreator delegate;

	////////////////////////////////////////////////////////////////////////////
	// constructors

	public DelegatingObjectCreator(final IObjectCreator delegate) {
		this.delegate = delegate;
	}

	////////////////////////////////////////////////////////////////////////////
	// public methods

	@Override
	public String getClassName(final Externalizable obj) {
		return this.delegate.getClassName(obj);
	}

	@Override
	public Externalizable getExternalizable(final String name) {
		return this.delegate.getExternalizable(name);
	}

	@Override
	public ClassObject toClassObject(final Object rs) {
		// Checked first, so the delegate never receives a RecordSet to convert.
		if (rs instanceof RecordSet) {
			return RecordSet.toClassObject((RecordSet)rs);
		}
		return this.delegate.toClassObject(rs);
	}

	@Override
	public Object toObject(final ClassObject clazz) {
		// Only the exact class name RecordSet is intercepted; clazz must be non-null, and its
		// property values fill a fresh RecordSet.
		if ("RecordSet".equals(clazz.className)) {
			return RecordSet.toRecordSet(new RecordSet(), clazz.propertyValues);
		}
		return this.delegate.toObject(clazz);
	}

}
