/*
 * Draws a strip of stages, each a label between two dotted dividers, and highlights the stage at
 * selectedIndex. A click reports the tapped position to the StageClickListener. The adapter does
 * not change selectedIndex itself, so the caller must call setSelectedIndex to move the highlight.
 */
package com.belrefen.goods.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.course.R;
import com.belrefen.goods.model.StageBean;
import com.belrefen.goods.view.PointDividerView;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public class StageAdapter extends BaseRecyclerAdapter<StageBean> {
    private StageClickListener clickListener;

    /**
     * Position drawn highlighted, 0 by default. Setting the field directly skips the redraw that
     * setSelectedIndex performs.
     */
    public int selectedIndex = 0;

    public StageAdapter(UpdateListener listener, List<StageBean> items, int itemLayout) {
        super(listener, items, itemLayout);
    }


    /**
     * Redraws every row, because both the old and the new highlighted rows change.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public interface StageClickListener {
        /**
         * 点击了stage item
         */
        void onStageClick(int pos);
    }

    public void setClickListener(StageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final int position, List<StageBean> data) {
        // Null or empty data binds nothing.
        if (data == null || data.size() <= 0) {
            return;
        }
        final StageBean stageBean = data.get(position);

        LinearLayout stageLayout = (LinearLayout) holder.getView(R.id.course_ll_stage);
        PointDividerView leftDivider = (PointDividerView) holder.getView(R.id.course_pv_stage_left);
        PointDividerView rightDivider = (PointDividerView) holder.getView(R.id.course_pv_stage_right);
        leftDivider.setDividerWidth(5f);
        rightDivider.setDividerWidth(5f);
        TextView stageTv = (TextView) holder.getView(R.id.course_tv_stage);
        stageTv.setText(stageBean.getName());
        // The first stage hides its left divider and the last stage hides its right one, so
        // divider lines only join neighbouring stages; a single stage hides both. INVISIBLE keeps
        // each divider's space in the layout.
        if (position == 0) {
            leftDivider.setVisibility(View.INVISIBLE);
        } else {
            leftDivider.setVisibility(View.VISIBLE);
        }
        if (position == data.size() - 1) {
            rightDivider.setVisibility(View.INVISIBLE);
        } else {
            rightDivider.setVisibility(View.VISIBLE);
        }

        stageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Reports the position captured when this row was bound.
                    clickListener.onStageClick(position);
                }
            }
        });

        // The selected stage gets the background drawable, 15dp by 5dp padding and main-colour
        // text. Other stages get a white background, no padding and title-coloured text. Both
        // branches set all three properties, so a recycled view carries no earlier look.
        if (selectedIndex == position){
            stageTv.setBackgroundResource(R.drawable.course_catalog_stage_bg);
            stageTv.setPadding(AppUtils.dpToPx(getContext(),15),AppUtils.dpToPx(getContext(),5),
                AppUtils.dpToPx(getContext(),15),AppUtils.dpToPx(getContext(),5));
            stageTv.setTextColor(getContext().getResources().getColor(R.color.app_main_color));
        }else {
            stageTv.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            stageTv.setPadding(AppUtils.dpToPx(getContext(),0),AppUtils.dpToPx(getContext(),0),
                AppUtils.dpToPx(getContext(),0),AppUtils.dpToPx(getContext(),0));
            stageTv.setTextColor(getContext().getResources().getColor(R.color.gen_txt_title));
        }



    }

}
