/*
 * Returns a local path for an image Uri, read straight from a file Uri or queried from the content
 * resolver as the MediaStore data column.
 */
package com.belrefen.util.uri;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's Uri: a file Uri's own path, or the data column of a content Uri; null
 * when the provider names no file.
 */
public class FilePathResolver {

    private static final FilePathResolver INSTANCE = new FilePathResolver();

    public static FilePathResolver getInstance() {
        return INSTANCE;
    }

    public String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor and an empty one both give null.
        if (cursor == null) {
            return null;
        }
        try {
            // Index 0 is the only projected column; the cursor is closed on every path, including
            // when reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
