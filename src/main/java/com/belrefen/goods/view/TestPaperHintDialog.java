/*
 * A bottom dialog fragment offering three actions for a test paper: view report, retake or cancel.
 * The caller sets the paper info and the listener before showing it. The lifecycle then runs
 * onAttach, which keeps the context, onCreateDialog, which builds the window with it, and
 * onActivityCreated, which wires the buttons on that dialog. Each click builds a MockPaper from
 * the stored fields, notifies the listener for the report or retake actions, and dismisses.
 */
package com.belrefen.goods.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.tiku.model.MockPaper;

public class TestPaperHintDialog extends DialogFragment implements View.OnClickListener {

    private Context context;

    private Dialog dialog;

    private int paperId;

    private String paperTitle = "";

    private int pdId;

    private OnPaperActionListener listener;

    /**
     * pdId arrives as a string and is parsed here, so a value that is not a decimal integer throws
     * NumberFormatException.
     */
    public void setPaperInfo(int paperId, String paperTitle, String pdId) {
        this.paperId = paperId;
        this.paperTitle = paperTitle;
        this.pdId = Integer.parseInt(pdId);
    }

    public void setListener(OnPaperActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreateDialog having already assigned dialog, which the fragment lifecycle
        // does before this call.
        TextView report = dialog.findViewById(R.id.course_paper_check_report);
        TextView repeat = dialog.findViewById(R.id.course_paper_repeat);
        TextView cancel = dialog.findViewById(R.id.course_paper_cancel);

        report.setOnClickListener(this);
        repeat.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A fresh MockPaper is built on each click from the values given to setPaperInfo, with
        // etype fixed at 6.
        MockPaper mockPaper = new MockPaper();
        mockPaper.pdId = pdId;
        mockPaper.paperTitle = paperTitle;
        mockPaper.paperId = paperId;
        mockPaper.etype = 6;

        if (id == R.id.course_paper_check_report) {
            if (listener != null) listener.onCheckReport(mockPaper);
        } else if (id == R.id.course_paper_repeat) {
            if (listener != null) listener.onRepeat(mockPaper);
        }

        // Every click, cancel included, closes the dialog. Cancel makes no listener call.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context saved in onAttach, which runs before onCreateDialog.
        dialog = new Dialog(context, R.style.Dialog_Bottom);
        // A ColorDrawable with no colour is transparent, so only the layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.course_dialog_test_paper_hint);

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        lp.gravity = Gravity.BOTTOM;
        // The window is 80% of the display width, e.g. 1080 px gives 864.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the context so the fragment does not hold it after detaching.
        this.context = null;
    }

    public interface OnPaperActionListener {
        void onCheckReport(MockPaper mockPaper);

        void onRepeat(MockPaper mockPaper);
    }
}
