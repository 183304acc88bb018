/*
 * Stand-in for the Gensee live SDK (not served by any registry): the emoji ("brow") table, from brow name to
 * picture, and the conversion of text with brow names to spans. The SDK's own emoji pictures are not available,
 * so the table holds what the app puts in it.
 */
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {
    private static final Map<String, Drawable> BROWS = new LinkedHashMap<String, Drawable>();

    public static Map<String, Drawable> getBrowMap(Context context) {
        return BROWS;
    }

    public static CharSequence convetToSpan(String text, Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        for (Map.Entry<String, Drawable> brow : BROWS.entrySet()) {
            for (int i = sb.toString().indexOf(brow.getKey()); i >= 0; i = sb.toString().indexOf(brow.getKey(), i + 1)) {
                sb.setSpan(new ImageSpan(brow.getValue()), i, i + brow.getKey().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
