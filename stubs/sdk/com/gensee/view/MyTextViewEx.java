/* Stand-in for the Gensee live SDK (not served by any registry): a text view that shows rich chat text. */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String rich) {
        setText(SpanResource.convetToSpan(rich, getContext()));
    }
}
