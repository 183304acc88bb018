/*
 * Builds a bottom-anchored, full-width dialog in code, with a question line above a row of
 * equal-width answer buttons. setMode rebuilds that row and tags each button with an answer code
 * from 1 to 5. onClick closes the dialog and maps the tapped button's code to one listener method.
 * setQuestion and setListener can be called at any time before the user answers, and the
 * constructor starts in the two-button mode.
 */
package com.belrefen.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-question survey at the bottom of the screen. Mode 2 asks what was unsatisfying (all,
 * content, operation); mode 3 is a no/yes question; any other mode is dissatisfied/satisfied.
 * An answer closes the dialog and goes to the listener.
 */
public class BottomSurveyDialog extends Dialog implements View.OnClickListener {
    private final TextView questionText;
    private final LinearLayout options;
    private OnSurveyListener listener;

    public BottomSurveyDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels.
        layout.setPadding(32, 32, 32, 32);
        questionText = new TextView(context);
        layout.addView(questionText);
        options = new LinearLayout(context);
        layout.addView(options);
        setContentView(layout);
        // Pins the window to the bottom edge and stretches it to full width, with the height
        // following the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setMode(1);
    }

    public void setQuestion(String question) {
        questionText.setText(question);
    }

    public void setMode(int mode) {
        // Old buttons are removed first, so a second setMode call replaces the row instead of
        // adding to it.
        options.removeAllViews();
        if (mode == 2) {
            addOption("都不满意", 3);
            addOption("题目质量", 4);
            addOption("操作体验", 5);
        } else {
            addOption(mode == 3 ? "否" : "不满意", 1);
            addOption(mode == 3 ? "是" : "满意", 2);
        }
    }

    public void setListener(OnSurveyListener listener) {
        this.listener = listener;
    }

    private void addOption(String text, int answer) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(answer);
        button.setOnClickListener(this);
        // Width 0 with weight 1 shares the row equally: two buttons get half each, three get a
        // third each.
        options.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener is checked, so a tap always dismisses it, even
        // when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Every button gets an int tag from addOption, so the cast holds. Codes 1 to 4 each pick
        // their own method, and anything else (here 5) reports operation dissatisfaction.
        switch ((Integer) v.getTag()) {
            case 1:
                listener.onDissatisfied();
                break;
            case 2:
                listener.onSatisfied();
                break;
            case 3:
                listener.onAllDissatisfied();
                break;
            case 4:
                listener.onContentDissatisfied();
                break;
            default:
                listener.onOperationDissatisfied();
                break;
        }
    }

    public interface OnSurveyListener {
        void onSatisfied();

        void onDissatisfied();

        void onAllDissatisfied();

        void onContentDissatisfied();

        void onOperationDissatisfied();
    }
}
