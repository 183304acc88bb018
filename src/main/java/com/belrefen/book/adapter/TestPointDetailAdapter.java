/*
 * Lists test points in a list view. Each row shows a numbered 考点 badge with a rounded outline
 * drawn in code, next to the point's name.
 */
package com.belrefen.book.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.util.Dimens;
import com.belrefen.tiku.model.TestPoint;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class TestPointDetailAdapter extends BaseListAdapter<TestPoint> {
    public TestPointDetailAdapter(List<TestPoint> items) {
        super(items);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.book_item_testing_detail_listview;
    }

    @Override
    protected void bindView(View layout, final int position) {
        TextView testting_detail_item_lv_num = (TextView) layout.findViewById(R.id.testting_detail_item_lv_num);
        TextView testting_detail_item_lv_title = (TextView) layout.findViewById(R.id.testting_detail_item_lv_title);
        // A new drawable is built on every bind, so each badge has its own background. It uses a
        // 15 dp corner radius and a 2 px stroke in the main app color.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(15 * Dimens.density);
        gd.setStroke(2, layout.getResources().getColor(R.color.app_main_color));
        testting_detail_item_lv_num.setBackgroundDrawable(gd);
        // These padding values are raw pixels and are not scaled by density.
        testting_detail_item_lv_num.setPadding(30, 3, 30, 6);
        // Labels are 1-based, so position 0 shows 考点1.
        testting_detail_item_lv_num.setText("考点" + (position + 1));
        testting_detail_item_lv_title.setText(items.get(position).getName());
    }
}
