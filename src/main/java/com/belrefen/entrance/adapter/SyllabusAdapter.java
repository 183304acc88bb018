/*
 * Binds syllabus rows, giving top-level entries a bold title and nested ones an indented title. A
 * do-exercise button shows only when the entry has a paper id, and entries marked as exams get an
 * outlined white button drawn in code. Both the button and the whole row report code 80 with the
 * item to the listener.
 */
package com.belrefen.entrance.adapter;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belrefen.bean.TkSyllabusItemBean;
import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.Dimens;
import com.belrefen.tiku.R;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public class SyllabusAdapter extends BaseRecyclerAdapter<TkSyllabusItemBean> {

    public SyllabusAdapter(UpdateListener l, List<TkSyllabusItemBean> list, int extend) {
        super(l, list, extend);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position, final List<TkSyllabusItemBean> list) {
        if (list == null)
            return;
        if (list.size() < position)
            return;
        final TkSyllabusItemBean item = list.get(position);
        if (item == null)
            return;
        TextView title = (TextView) holder.getView(R.id.tk_tv_title);
        Resources res = title.getResources();
        TextView tvDo = (TextView) holder.getView(R.id.tk_tv_do);

        // The button's colour, text, paint, size and background are reset on each bind, since a
        // reused row may still carry the exam styling applied below.
        tvDo.setTextColor(res.getColor(R.color.white));
        tvDo.setText("");
        tvDo.getPaint().reset();
        tvDo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvDo.setBackgroundResource(R.drawable.tk_bg_syllabus_do);

        title.setText(item.mName);
        title.setTextColor(res.getColor(R.color.gen_txt_title));

        Typeface tf = null;
        // Level 0 is a heading at 17dp bold with no indent. Any other level is indented by 10dp
        // converted to pixels, for example 30 px at density 3, and drawn at 14dp normal.
        if (item.mLevel == 0) {
            title.setPadding(0, 0, 0, 0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tf = Typeface.defaultFromStyle(Typeface.BOLD);
        } else {
            title.setPadding((int) (Dimens.density * 10), 0, 0, 0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tf = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        title.setTypeface(tf);

        // 是否是考试
        if (item.mIsExam == 1) {
            tvDo.setText("");
            tvDo.setTextColor(res.getColor(R.color.app_main_color_press));
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(res.getColor(R.color.white));
            gd.setCornerRadius(15 * Dimens.density);
            gd.setStroke(1, res.getColor(R.color.app_main_color));
            tvDo.setBackground(gd);
        }
        // 试卷id存在时显示做题按钮
        if (item.mPaperId > 0) {
            tvDo.setVisibility(View.VISIBLE);
        } else {
            tvDo.setVisibility(View.GONE);
        }
        // The button and the row send the same event, so a tap on either leads to the same
        // handling.
        tvDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    itemListener.update((short) 80, item);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    itemListener.update((short) 80, item);
                }
            }
        });
    }
}
