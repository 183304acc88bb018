package com.quanoria.uv.client.video;

/**
 * The sink of a stream nobody plays: media is dropped.
 */
public final class EmptyVideo extends AbstractVideo {
}
