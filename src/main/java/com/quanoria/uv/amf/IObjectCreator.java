/*
 * Converts between application objects and their ClassObject or Externalizable forms; the AMF3
 * reader calls getExternalizable and toObject while it reads.
 */
package com.quanoria.uv.amf;

import java.io.Externalizable;

/**
 * Maps application objects to and from their AMF form.
 */
public interface IObjectCreator {
    String getClassName(Externalizable object);

    Externalizable getExternalizable(String className);

    ClassObject toClassObject(Object object);

    Object toObject(ClassObject classObject);
}
