/*
 * Binds chapter exercise items into rows showing the title, the question count with its rate, and
 * progress as a percentage, a finished icon or a progress circle. A row tap reports code 80 with
 * the item to the listener, which KnowledgeCatalogActivity handles by launching the chapter.
 */
package com.belrefen.entrance.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belrefen.bean.TkChapterExerciseItemBean;
import com.belrefen.common.adapter.ListRecyclerAdapter;
import com.belrefen.tiku.R;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.view.StrokeCircleView;

import java.util.List;

/**
 * <p>
 * 章节练习
 * </p>
 */
public class ChapterAdapter extends ListRecyclerAdapter<TkChapterExerciseItemBean> {

    public ChapterAdapter(List items) {
        super(items);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.tk_chapter_item;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final TkChapterExerciseItemBean item) {
        if (item == null)
            return;

        TextView title = (TextView) holder.getView(R.id.tk_tv_title);
        Resources res = title.getResources();
        TextView tvDesc = (TextView) holder.getView(R.id.tk_tv_desc);
        TextView tvDo = (TextView) holder.getView(R.id.tk_tv_do);

        // Style is set on every bind because rows are reused for other items.
        title.setTextColor(res.getColor(R.color.gen_txt_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tvDesc.setVisibility(View.VISIBLE);

        title.setText(item.title);
        tvDesc.setText("" + item.num + "" + item.mExamRate + "%");
        View doIcon = holder.getView(R.id.tk_iv_finished);
        StrokeCircleView strokeCircleView = (StrokeCircleView) holder.getView(R.id.tk_stroke_circle_view);

        // Progress shows only for items with more than one question, and integer division rounds
        // down. For example, donum 3 of num 8 gives 300 / 8 = 37, shown as "37%" with the circle
        // at 3 of 8. A result of exactly 100, as with 8 of 8, shows the finished icon instead.
        if (item.num > 1) {
            int percent = item.donum * 100 / item.num;
            if (percent == 100) {
                tvDo.setText("");
                doIcon.setVisibility(View.VISIBLE);
                strokeCircleView.setVisibility(View.GONE);
            } else {
                tvDo.setText(percent + "%");
                doIcon.setVisibility(View.GONE);
                strokeCircleView.setMax(item.num);
                strokeCircleView.setNow(item.donum);
                strokeCircleView.setVisibility(View.VISIBLE);
            }

        } else {
            strokeCircleView.setVisibility(View.GONE);
            strokeCircleView.setVisibility(View.GONE);
            doIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (null != itemListener) {
                    itemListener.update((short) 80, item);
                }
            }
        });
    }
}
