/*
 * Grid cell for one question on an answer sheet, showing its number, a topic tag and an
 * OptionButton state. setShowAnswer, setUndoAsWrong and setShowPosition configure the cell and
 * must be called before onSetData, which reads them.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class SubmitGridItemView extends AbsRelativeLayout {

    public SubmitGridItemView(Context context) {
        super(context);
    }

    public SubmitGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitGridItemView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    private OptionButton optionButton;
    private boolean showAnswer;
    private ImageView tagImage;

    @Override
    protected void onInit() {
        optionButton = (OptionButton) findViewById(R.id.tk_item_option);
        // Read-only, so the button does not change its own state on touch.
        optionButton.setReadOnly(true);


        tagImage = (ImageView) findViewById(R.id.iv_tag);
    }

    private boolean undoAsWrong = false;
    private boolean showPosition = false;

    @Override
    protected void onSetData(Object data) {
        Question question = (Question) data;
        // The number is 1-based. It uses the adapter position when showPosition is set, otherwise
        // the question's list index, so index 0 shows "1".
        optionButton.setText("" + ((showPosition ? position : question.getIndexInList()) + 1));
        tagImage.setVisibility(question.isTopicTag() ? View.VISIBLE : View.GONE);
        if (showAnswer) {
            // In answer mode the status is 1 << 4 (16). The checked status is getIsTrue when the
            // question is done or undoAsWrong is set, else 0.
            optionButton.setStatus(1 << 4);

            int status = (undoAsWrong || question.isDone()) ? question
                    .getIsTrue() : 0;
            optionButton.setCheckedStatus(status);
        } else {
            // Otherwise the status is 1 << 3 (8), and the checked status is 0 for a done history
            // question, 2 for any other done question and 1 for one not done.
            optionButton.setStatus(1 << 3);

            int status = question.isDone() ? (question.isHistory() ? 0 : 2)
                    : 1;
            optionButton.setCheckedStatus(status);
        }


    }

    @Override
    protected void onClose() {

    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setUndoAsWrong(boolean undoAsWrong) {
        this.undoAsWrong = undoAsWrong;
    }

    public void setShowPosition(boolean showPosition) {
        this.showPosition = showPosition;
    }
}
