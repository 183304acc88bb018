/*
 * Row for a previously taken paper, showing its title, submit time and action buttons that depend
 * on the paper's status. onInit binds the views and builds two rounded GradientDrawable
 * backgrounds in code. onSetData stores the Paper and shows either the continue button with the
 * not-finished marker (status 0) or the redo and report buttons (any other status). A click
 * forwards the stored paper to mUIEventListener with code 1 for continue, 2 for report or 3 for
 * redo. Nothing is sent when no listener is set.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class HistoryPaperItemView extends AbsLinearLayout implements View.OnClickListener {

    public HistoryPaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView titleText;
    private TextView dataText;
    private TextView redoButton, reportButton, continueButton;
    private View noFinishView;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_paper_title);
        dataText = (TextView) findViewById(R.id.tk_paper_data);

        noFinishView = findViewById(R.id.tk_paper_no_finish);
        redoButton = (TextView) findViewById(R.id.tk_redo_btn);
        reportButton = (TextView) findViewById(R.id.tk_report_btn);
        continueButton = (TextView) findViewById(R.id.tk_continue_btn);

        // The report button gets a left-to-right three-colour gradient with a 20dp corner radius.
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setCornerRadius(Dimens.density * 20);
        gd.setColors(new int[]{0xff5fd6b3, 0xff62c9c8, 0xff65bfdc});
        reportButton.setBackgroundDrawable(gd);

        gd = new GradientDrawable();
        // The int cast truncates the radius: density 1.5 gives 19 px, not 19.5.
        gd.setCornerRadius((int) (Dimens.density * 13));
        gd.setColor(getResources().getColor(R.color.app_main_color));
        continueButton.setBackgroundDrawable(gd);

        redoButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    private Paper paper;

    @Override
    protected void onSetData(Object data) {
        paper = (Paper) data;
        titleText.setText(paper.getTitle());
        // The submit time is shown as the date, three spaces, then the time to the second.
        dataText.setText(TimeUtils.formatDateWithPattern(paper.getSubTime(), "yyyy.MM.dd   HH:mm:ss"));

        int status = paper.getStatus();
        // Status 0 counts as unfinished. Every other value shows the redo and report actions.
        redoButton.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        reportButton.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        continueButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        noFinishView.setVisibility(status == 0 ? View.VISIBLE : View.GONE);


    }

    @Override
    protected void onClose() {
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, so the clicked view's id picks the event code.
        int id = v.getId();
        if (id == R.id.tk_redo_btn) {
            if (mUIEventListener == null)
                return;
            mUIEventListener.update((short) 3, paper);
        } else if (id == R.id.tk_report_btn) {
            if (mUIEventListener == null)
                return;
            mUIEventListener.update((short) 2, paper);
        } else if (id == R.id.tk_continue_btn) {
            if (mUIEventListener != null)
                mUIEventListener.update((short) 1, paper);
        }
    }
}
