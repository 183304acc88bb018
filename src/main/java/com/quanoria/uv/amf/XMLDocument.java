/*
 * Wraps XML as raw text; the AMF3 reader builds it for both XML markers.
 */
package com.quanoria.uv.amf;

/**
 * An XML value carried as its text.
 */
public final class XMLDocument {
    public final String content;

    public XMLDocument(final String content) {
        this.content = content;
    }
}
