/*
 * Cell for a two-column grid of mock papers. onSetData uses mPosition and count, which must be set
 * through setCount before binding, to choose the side spacer and the bottom spacer. It then shows
 * the title and a status button whose text, colours and result area follow stuStatus. Tapping the
 * content area sends the paper to mUIEventListener with 130 for start or continue, or 1311 for the
 * report.
 */
package com.belrefen.tiku.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.Dimens;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.ui.view.AbsLinearLayout;

public final class PaperCellGroup extends AbsLinearLayout implements View.OnClickListener {

    public PaperCellGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private int count;
    private View leftView, rightView, bottomView;

    private TextView statusButton, titleText, countText, scoreText, resultScoreText;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_mock_title);
        scoreText = (TextView) findViewById(R.id.tk_mock_score_text);
        countText = (TextView) findViewById(R.id.tk_mock_count_text);

        statusButton = (TextView) findViewById(R.id.tv_mocklist_item_status_btn);
        leftView = findViewById(R.id.left_view);
        rightView = findViewById(R.id.right_view);
        bottomView = findViewById(R.id.bottom_view);
        resultScoreText = (TextView) findViewById(R.id.tk_tv_score);
        findViewById(R.id.tk_ll_content).setOnClickListener(this);
    }

    private MockPaper paper;

    @Override
    protected void onSetData(Object data) {
        View view = leftView;
        //布局
        if (mPosition % 2 == 0) {
            leftView.setVisibility(VISIBLE);
            view = rightView;
        } else {
            rightView.setVisibility(VISIBLE);
        }
        view.setVisibility(GONE);
        // Shows the bottom spacer on the last row. With count 6, positions 4 and 5 get it. With
        // count 5, only position 4 does, because count-2 counts only when count is even.
        if ((mPosition == count - 2 && count % 2 == 0) || mPosition == count - 1) {
            bottomView.setVisibility(VISIBLE);
        } else {
            bottomView.setVisibility(GONE);
        }

        paper = (MockPaper) data;
        titleText.setText(paper.paperTitle);
        // Before layout, TextView.getLineCount returns 0, which is treated like one line and
        // centred.
        if (titleText.getLineCount() <= 1) {
            titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            titleText.setGravity(Gravity.NO_GRAVITY);
        }

        refreshStatusStyle();
        // Status 999 shows start and 0 shows continue. Any other value, 1 included, shows the
        // score, and the return skips showResult(false).
        if (paper.stuStatus == 999) {
            statusButton.setText("开始考试");
        } else if (paper.stuStatus == 0) {
            statusButton.setText("继续考试");
        } else {
            showResult(true);
            statusButton.setText("查看报告");
            return;
        }
        showResult(false);
    }

    private void refreshStatusStyle() {
        if (paper == null || statusButton == null)
            return;

        Resources res = getResources();

        // A new rounded drawable with a 15dp radius is built on every bind, so no state carries
        // over from a recycled cell.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(Dimens.density * 15);

        switch (paper.stuStatus) {
            case 0:
                statusButton.setTextColor(res.getColor(R.color.app_main_color));
                // Status 0 uses a translucent fill behind main-colour text.
                shape.setColor(0x7AFD7762);
                break;

            case 1:
                statusButton.setTextColor(res.getColor(R.color.app_main_color_press));
                shape.setColor(res.getColor(R.color.white));
                // Status 1 draws a white fill with a 1 px main-colour outline.
                shape.setStroke(1, res.getColor(R.color.app_main_color));
                break;

            default:
                // Every other status, 999 included, gets a solid main-colour fill with white text.
                shape.setColor(res.getColor(R.color.app_main_color));
                statusButton.setTextColor(res.getColor(R.color.white));
        }//end switch
        statusButton.setBackground(shape);

    }

    private void showResult(boolean isFinish) {
        if (paper == null)
            return;

        if (isFinish) {
            scoreText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);

            resultScoreText.setVisibility(View.VISIBLE);
            // A score under 60 gets one colour, and 60 or more gets the other. For example, 59 and
            // 60 fall on different sides.
            resultScoreText.setTextColor(paper.stuScore < 60 ? 0xffff8c72 : 0xff35c25e);
            resultScoreText.setText(paper.stuScore + "分");
        } else {
            scoreText.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            // Unfinished papers show how many people took the exam and the average score instead
            // of a personal score.
            countText.setText("已有" + paper.peopleTotal + "人模考");
            scoreText.setText("平均得分" + paper.avgScore + "分");

            resultScoreText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        int notify = 0;
        if (v.getId() == R.id.tk_ll_content) {
            if (mUIEventListener == null || paper == null) {
                return;
            }
            int checkStatus = paper.stuStatus;
            // Statuses other than 0, 1 and 999 send nothing, even though onSetData labels them as
            // a report.
            switch (checkStatus) {
                case 0:
                    //继续考试
                    notify = 130;
                    break;
                case 1:
                    //查看报告
                    notify = 1311;
                    break;
                case 999:
                    //开始考试
                    notify = 130;
                    break;
                default:
                    return;
            }
            mUIEventListener.update((short) notify, paper);
        }
    }

    /**
     * Must be called before onSetData, since the bottom-spacer check reads count.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
