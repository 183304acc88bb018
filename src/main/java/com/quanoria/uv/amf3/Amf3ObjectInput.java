/*
 * Reads AMF3 values from a stream. readObject passes the raw stream, the shared reference table
 * and the creator to Amf3StreamReader, while inherited DataInputStream reads take primitives from
 * that same stream, so both kinds of call consume bytes in call order.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfReferenceTable;
import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;

public final class Amf3ObjectInput extends DataInputStream implements ObjectInput {
	private final InputStream input;
	private final AmfReferenceTable references;
    private final IObjectCreator creator;

	public Amf3ObjectInput(final InputStream input, final AmfReferenceTable references, final IObjectCreator creator) {
		super(input);
		this.input = input;
		this.references = references;
        this.creator = creator;
	}

	@Override
	public Object readObject() throws IOException {
		return Amf3StreamReader.readValue(this.input, this.references, this.creator);
	}

}
