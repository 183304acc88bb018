/*
 * Binds chapter tree nodes to recycled list rows. Level 2 nodes are drawn as chapters, showing
 * question count, exam share and a progress state taken from their Category. Other nodes are drawn
 * as headings sized by depth, with a start button when they have a resource. A level 1 node whose
 * mock paper has stuStatus 1 gets its button restyled as a report link. Taps on the row and on the
 * button both send update code 80 with the node to itemListener.
 */
package com.belrefen.learn.adapter;

import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.model.ChapterNode;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.StrokeCircleView;
import com.ixberix.tiku.kjzc.R;

import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends BaseRecyclerAdapter<ChapterNode> {


    public CategoryAdapter(UpdateListener updater, List<ChapterNode> datas, int layoutId) {
        super(updater, datas, layoutId);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position, final List<ChapterNode> data) {
        // A null list, an out-of-range position or a null node leaves the row unbound instead of
        // throwing.
        if (data == null) return;
        if (data.size() <= position) return;
        final ChapterNode node = data.get(position);
        if (node == null) return;
        TextView title = (TextView) holder.getView(R.id.tk_tv_title);
        Resources res = title.getResources();
        TextView desc = (TextView) holder.getView(R.id.tk_tv_desc);
        TextView text = (TextView) holder.getView(R.id.item_learn_tv_question_progress);
        StrokeCircleView circleView = (StrokeCircleView) holder.getView(R.id.item_learn_pb_question_progress);
        ImageView iv_question_finish = (ImageView) holder.getView(R.id.item_learn_iv_question_finish);
        TextView tv_do = (TextView) holder.getView(R.id.tk_tv_do);
        LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
        // These layout params are changed in place and then set back, so each branch below sets
        // its own right margin. Level 2 rows get 60dp and all other rows get 92dp, which also
        // undoes whatever margin a recycled row was given before.
        RelativeLayout.LayoutParams rel_params = (RelativeLayout.LayoutParams) ll_content.getLayoutParams();

        // Rows are recycled, so each branch sets the visibility of every view it depends on rather
        // than relying on the layout's defaults.
        if (node.getLevel() == 2) {
            title.setTextColor(res.getColor(R.color.gen_txt_title));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);

            desc.setVisibility(View.VISIBLE);

            tv_do.setVisibility(View.GONE);

            Category category = node.getCategory();
            if (category != null) {
                title.setText(category.getTitle());
                // With num 120 and examRate 15 this gives "本章题数：120题    考试占比：15%"; the "%%"
                // produces a literal percent sign.
                String descTxt = String.format(Locale.CHINESE, "本章题数：%d题    考试占比：%d%%", category.getNum(), category.getExamRate());
                desc.setText(descTxt);

                // A rate of 100 shows the finish icon and the "已完成" label. A rate of 0 hides every
                // progress view. Any other rate shows the circle, with max set to num and now set
                // to alreadyDoNum, plus a percent label, so 45 gives "45%".
                if (category.getRate() == 100) {
                    iv_question_finish.setVisibility(View.VISIBLE);
                    circleView.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("已完成");
                } else if (category.getRate() == 0) {
                    iv_question_finish.setVisibility(View.GONE);
                    circleView.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                } else {
                    iv_question_finish.setVisibility(View.GONE);
                    circleView.setVisibility(View.VISIBLE);
                    text.setVisibility(View.VISIBLE);
                    circleView.setMax(category.getNum());
                    circleView.setNow(category.getAlreadyDoNum());
                    String progress = String.format(Locale.CHINESE, "%d%%", category.getRate());
                    text.setText(progress);
                }
            }
            rel_params.rightMargin = AppUtils.dpToPx(context, 60.0F);
            ll_content.setLayoutParams(rel_params);
        } else {
            // The start button appears only for a positive resource id; zero or a negative id
            // hides it.
            if (node.getResourceId() > 0) {
                tv_do.setVisibility(View.VISIBLE);
                tv_do.setTextColor(res.getColor(R.color.white));
                tv_do.setText("开始");
                // Resetting the paint clears flags such as the underline added in the level 1
                // branch below, which a recycled row may still carry. The text size is set again
                // afterwards because reset also puts the paint's size back to its default.
                tv_do.getPaint().reset();
                tv_do.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_do.setBackgroundResource(R.drawable.tk_bg_syllabus_do);
            } else {
                tv_do.setVisibility(View.GONE);
            }

            desc.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            iv_question_finish.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);

            title.setText(node.getTitle());
            float textSize = 15f;
            // Depth 1 headings use the title color at 17dp, and deeper nodes use the normal
            // content color at 15dp.
            if (node.getDepth() == 1) {
                title.setTextColor(res.getColor(R.color.gen_txt_title));
                textSize = 17f;
            } else {
                title.setTextColor(res.getColor(R.color.gen_txt_normal_content));
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            rel_params.rightMargin = AppUtils.dpToPx(context, 92.0F);
            ll_content.setLayoutParams(rel_params);
        }

        // This runs after the branches above and overrides the button's text and style. When the
        // resource id was not positive, the button has already been hidden and stays hidden.
        if (node.getLevel() == 1) {
            MockPaper mockPaper = node.getMockPaper();
            if (mockPaper != null && mockPaper.stuStatus == 1) {
                tv_do.setText("查看报告");
                tv_do.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_do.getPaint().setAntiAlias(true);
                tv_do.setTextColor(res.getColor(R.color.app_main_color_press));
                tv_do.setBackgroundResource(R.color.transparent);
            }
        }

        // The row and the button send the same code and node. itemListener is checked when the
        // click happens, not when the row is bound.
        tv_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    itemListener.update((short) 80, node);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    itemListener.update((short) 80, node);
                }
            }
        });
    }
}
