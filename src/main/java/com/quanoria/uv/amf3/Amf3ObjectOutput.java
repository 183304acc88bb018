/*
 * Lets an Externalizable write primitives through DataOutputStream, while writeObject writes full
 * AMF3 values. Those values reuse the enclosing message's reference table and object creator, so
 * references stay numbered consistently across the object's fields.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfReferenceTable;
import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * The output an Externalizable object writes itself to; objects go out as AMF3 values that share
 * the reference tables of the enclosing message.
 */
public final class Amf3ObjectOutput extends DataOutputStream implements ObjectOutput {
    private final AmfReferenceTable references;
    private final IObjectCreator creator;

    public Amf3ObjectOutput(final OutputStream output, final AmfReferenceTable references, final IObjectCreator creator) {
        super(output);
        this.references = references;
        this.creator = creator;
    }

    @Override
    public void writeObject(final Object object) throws IOException {
        Amf3Writer.writeAmf3Value(this, object, false, this.references, this.creator);
    }
}
