/*
 * Draws the activity's decor view into a bitmap cropped to the requested height and writes it as
 * PNG to img/report.png, replacing any earlier capture.
 */
package com.belrefen.tiku.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belrefen.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the top of the report screen as img/report.png for sharing.
 */
public final class ScreenCapture {
    private ScreenCapture() {
    }

    /** Draws the window's top `height` pixels (the whole window for 0) into img/report.png. */
    public static Boolean captureAndSaveReport(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        // The height is capped at the view's height; e.g. 3000 on a 1920-pixel window draws 1920
        // rows, and 0 or less draws all of it.
        int h = height > 0 ? Math.min(height, root.getHeight()) : root.getHeight();
        // A view not yet laid out has zero size, and no bitmap can be made from that.
        if (root.getWidth() <= 0 || h <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(FileUtils.getDiskFilesDir(activity, "img"), "report.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The bitmap is recycled whether compression and the write succeed or not.
            bitmap.recycle();
        }
    }
}
