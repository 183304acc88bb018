/*
 * Row that shows a question's title as plain text.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class RecordItemView extends AbsLinearLayout {

    public RecordItemView(Context context) {
        super(context);
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView titleText;

    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_record_item_text);


    }

    @Override
    protected void onSetData(Object data) {
        // The cast expects a Question. Any other type throws ClassCastException, and null fails at
        // getTitle.
        Question question = (Question) data;
        // Only the literal "&nbsp;" entity is removed, and any other HTML entity stays in the
        // title text.
        titleText.setText(question.getTitle().replace("&nbsp;", ""));

    }

    @Override
    protected void onClose() {

    }
}
