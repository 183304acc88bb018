/*
 * Shadows PdfRenderer and its Page so that an app on the JVM can open, count and draw PDF pages.
 * The constructor scans the whole file once for its page count and its first media box. Each page
 * reads its size from its renderer's shadow, which it finds with Shadow.extract, and render fills
 * the bitmap with white.
 */
package com.ixberix.tiku.kjzc.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for PDF pages: Robolectric has no PdfRenderer (Android's draws with the native pdfium). On the JVM
 * the renderer reads its document's pages from the bytes, their count and the size of the first /MediaBox in points,
 * and draws each page as a plain white page of that size.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfPages {
    /**
     * Matches each page object; the lookahead keeps /Type /Pages, the page tree, out of the count.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /**
     * Captures the first four numbers of a media box: lower-left x and y, then upper-right x and
     * y.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

    @RealObject private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    private int pageCount;
    /**
     * Letter size in points, kept when the file has no media box.
     */
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // the stream is not closed: the renderer owns the descriptor until its close
        InputStream in = new FileInputStream(input.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        // ISO-8859-1 maps every byte to exactly one char, so binary streams survive the decode and
        // the patterns see the raw bytes.
        String pdf = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        // Only the header is checked; a file without it fails before anything is counted.
        if (!pdf.startsWith("%PDF-")) throw new IOException("file not in PDF format or corrupted");
        for (Matcher page = PAGE.matcher(pdf); page.find(); ) pageCount++;
        Matcher box = MEDIA_BOX.matcher(pdf);
        if (box.find()) {
            // The size is the box's extent, rounded: for example, [0 0 595.28 841.89] gives 595 by
            // 842. Every page gets this first box's size.
            width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The index must lie between 0 and pageCount - 1; a document with no page match refuses
        // every index.
        if (index < 0 || index >= pageCount) throw new IllegalArgumentException("Invalid page index");
        // The real Page constructor is called by reflection; it is shadowed below, so this call
        // only records the renderer and the index.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            // Closes the descriptor the renderer was given; a failure on a second close is
            // ignored.
            input.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    /** A page of the document: its size, drawn plain. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfPages document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // The renderer's own shadow is the document, so width and height come from its scan.
            this.document = Shadow.extract(renderer);
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return document.width;
        }

        @Implementation
        protected int getHeight() {
            return document.height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The clip, transform and mode are ignored: the whole bitmap becomes white.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
