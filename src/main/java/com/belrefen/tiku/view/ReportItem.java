/*
 * Report row that binds a top line and five text views in onInit. onSetData and onClose do
 * nothing, so the views keep the content the layout gives them.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ReportItem extends AbsLinearLayout {
    public ReportItem(Context context) {
        super(context);
    }

    public ReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View topLine;
    private TextView typeText, countText, scoreText, totalText, rankText;

    @Override
    protected void onInit() {
        // The views are stored in fields but are not written anywhere in this class.
        topLine = findViewById(R.id.tk_report_item_topline);
        typeText = (TextView) findViewById(R.id.tk_report_item_type);
        countText = (TextView) findViewById(R.id.tk_report_item_count);
        scoreText = (TextView) findViewById(R.id.tk_report_item_score);
        totalText = (TextView) findViewById(R.id.tk_report_item_total);
        rankText = (TextView) findViewById(R.id.tk_report_item_rank);


    }

    @Override
    protected void onSetData(Object data) {

    }

    @Override
    protected void onClose() {

    }
}
