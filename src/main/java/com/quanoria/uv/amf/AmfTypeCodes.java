/*
 * Assigns small integer codes to Java value types and looks them up by the exact class of a value.
 * The map is built once during class initialisation and is only read after that, through
 * getTypeCode. These codes are numbered separately from the AMF0 tag bytes the readers handle:
 * String maps to 0x06 here, while the readers take tag 0x02 as a string.
 */
package com.quanoria.uv.amf;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.amf3.Array;
import com.quanoria.uv.amf3.ArrayCollection;
import com.quanoria.uv.amf3.ObjectProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Type codes and their lookup by Java class.
 */
public final class AmfTypeCodes {

	/**
	 * Scalar codes run from 0x01 to 0x07, and the primitive array codes start at 0x0b.
	 */
	public static final int TYPE_BOOLEAN							 = 0x01;
	public static final int TYPE_BYTE								 = 0x02;
	public static final int TYPE_SHORT								 = 0x03;
	public static final int TYPE_INTEGER							 = 0x04;
	public static final int TYPE_LONG								 = 0x05;
	public static final int TYPE_STRING								 = 0x06;
	public static final int TYPE_NUMBER								 = 0x07;

	public static final int TYPE_BOOLEAN_ARRAY						 = 0x0b;
	public static final int TYPE_BYTE_ARRAY							 = 0x0c;
	public static final int TYPE_SHORT_ARRAY						 = 0x0d;
	public static final int TYPE_INT_ARRAY							 = 0x0e;
	public static final int TYPE_LONG_ARRAY							 = 0x0f;
	public static final int TYPE_FLOAT_ARRAY						 = 0x10;
	public static final int TYPE_DOUBLE_ARRAY						 = 0x11;
	public static final int TYPE_UNDEFINED							 = 0x14;
	public static final int TYPE_BYTE_ARRAY_OBJECT					 = 0x15;

	public static final int TYPE_XML								 = 0x64;
	public static final int TYPE_ARRAY								 = 0x65;
	public static final int TYPE_ARRAY_COLLECTION					 = 0xc8;
	public static final int TYPE_OBJECT_PROXY						 = 0xc9;

	/**
	 * Filled during class initialisation, so it is complete before getTypeCode can run.
	 */
	private static final Map<Class, Integer> TYPE_BY_CLASS = createTypeByClass();

    private AmfTypeCodes() { }

	public static final Integer getTypeCode(final Class clazz) {
		// Lookup is by exact class: a subclass, an unmapped class or a null argument yields null.
		// Boxed types are mapped but primitive classes are not, so Integer.class gives
		// TYPE_INTEGER while int.class gives null.
		return TYPE_BY_CLASS.get(clazz);
	}

	private static final Map<Class, Integer> createTypeByClass() {

		final Map<Class, Integer> typeByClass = new HashMap<Class, Integer>(64);

		typeByClass.put(Boolean.class, TYPE_BOOLEAN);
		typeByClass.put(Byte.class, TYPE_BYTE);
		typeByClass.put(Short.class, TYPE_SHORT);
		typeByClass.put(Integer.class, TYPE_INTEGER);
		typeByClass.put(Long.class, TYPE_LONG);
		// Number, Float and Double share TYPE_NUMBER, so the code alone cannot tell them apart.
		typeByClass.put(Number.class, TYPE_NUMBER);
		typeByClass.put(Float.class, TYPE_NUMBER);
		typeByClass.put(Double.class, TYPE_NUMBER);
		typeByClass.put(String.class, TYPE_STRING);
		// Each primitive array type has its own code; Object[] is not mapped.
		typeByClass.put(boolean[].class, TYPE_BOOLEAN_ARRAY);
		typeByClass.put(byte[].class, TYPE_BYTE_ARRAY);
		typeByClass.put(short[].class, TYPE_SHORT_ARRAY);
		typeByClass.put(int[].class, TYPE_INT_ARRAY);
		typeByClass.put(long[].class, TYPE_LONG_ARRAY);
		typeByClass.put(float[].class, TYPE_FLOAT_ARRAY);
		typeByClass.put(double[].class, TYPE_DOUBLE_ARRAY);
		typeByClass.put(Undefined.class, TYPE_UNDEFINED);
		typeByClass.put(ByteArray.class, TYPE_BYTE_ARRAY_OBJECT);
		typeByClass.put(XMLDocument.class, TYPE_XML);
		typeByClass.put(Array.class, TYPE_ARRAY);
		typeByClass.put(ArrayCollection.class, TYPE_ARRAY_COLLECTION);
		typeByClass.put(ObjectProxy.class, TYPE_OBJECT_PROXY);

		return typeByClass;
	}
}
