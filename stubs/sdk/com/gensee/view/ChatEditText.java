/* Stand-in for the Gensee live SDK (not served by any registry): the chat input, whose emoji are its brow spans. */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text with emoji as their brow names. */
    public String getRichText() {
        return getText().toString();
    }

    /** The plain text sent to clients without emoji support. */
    public String getChatText() {
        return getText().toString();
    }
}
