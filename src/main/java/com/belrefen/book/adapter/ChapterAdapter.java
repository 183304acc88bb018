/*
 * Renders one flat list of TestPoint rows that mixes section headers and chapter rows, switching
 * between two sub-layouts inside the same item view. A row is highlighted when it matches the
 * chapter and section held in the shared TikuState singleton. The count text depends on the
 * display mode passed at construction. Every row, header or chapter, reports a tap to the item
 * listener with action 256 and its bound position.
 */
package com.belrefen.book.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.ui.StarProgressBar;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class ChapterAdapter extends BaseRecyclerAdapter<TestPoint> {


    /**
     * 显示模式
     * <p/>
     * 1.（0）全部
     * <p/>
     * 2.（1）已做
     * <p/>
     * 3.（2）未做
     */
    private int displayMode;


    /**
     * The display mode is fixed for the adapter's lifetime. It selects the count format and
     * whether the top spacer shows.
     */
    public ChapterAdapter(UpdateListener itemListener, List<TestPoint> items, int layoutId, int displayMode) {
        super(itemListener, items, layoutId);
        this.displayMode = displayMode;
    }


    @Override
    protected void bindItem(CommonViewHolder holder, final int position, List<TestPoint> items) {
        final TestPoint data = items.get(position);
        // isSection 1 marks a header row: the chapter block is hidden and only the section title
        // shows. Both visibilities are set on every bind because item views are recycled between
        // headers and chapters.
        if (data.getIsSection() == 1) {
            holder.getView(R.id.rl_chapter).setVisibility(View.GONE);
            holder.getView(R.id.tv_section_title).setVisibility(View.VISIBLE);

            TextView tv_section_title = (TextView) holder.getView(R.id.tv_section_title);
            // A header is highlighted only when both its section position and its chapter position
            // equal the current selection.
            if (TikuState.getInstance().selectedSection == data.getSectionPosition() && TikuState.getInstance().selectedChapter == data.getChapterPosition()) {
                tv_section_title.setTextColor(context.getResources().getColor(R.color.txt_color18));
            } else {
                tv_section_title.setTextColor(context.getResources().getColor(R.color.gen_txt_normal_content));
            }

            holder.setText2(R.id.tv_section_title, data.getName());

        } else {
            // The top spacer is hidden in mode 0 and on the first row, and shown otherwise.
            if (displayMode == 0 || position == 0) {
                holder.getView(R.id.view_chapter_top).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.view_chapter_top).setVisibility(View.VISIBLE);
            }
            // The divider line is left out only on the first row.
            if (position != 0) {
                holder.getView(R.id.view_chapter_line).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.view_chapter_line).setVisibility(View.GONE);
            }

            holder.getView(R.id.rl_chapter).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_section_title).setVisibility(View.GONE);

            TextView title2 = (TextView) holder.getView(R.id.testing_all_list_tittle);
            // A chapter row is highlighted when its chapter is the selected one and either
            // selectedSection is 0 or the adapter is in mode 0.
            if ((TikuState.getInstance().selectedSection == 0 && TikuState.getInstance().selectedChapter == data.getChapterPosition()) || (displayMode == 0 && TikuState.getInstance().selectedChapter == data.getChapterPosition())) {
                title2.setTextColor(context.getResources().getColor(R.color.txt_color18));
            } else {
                title2.setTextColor(context.getResources().getColor(R.color.gen_txt_normal_content));
            }
            holder.setText2(R.id.testing_all_list_tittle, data.getName());
            // Count text depends on the mode. Mode 0 shows the total, e.g. 12个. Mode 1 shows
            // known/total, e.g. 5/12. Mode 2 shows remaining/total, e.g. 7/12.
            switch (displayMode) {
                case 0:
                    holder.setText2(R.id.testing_all_list_num, data.getAll() + "个");
                    break;
                case 1:
                    holder.setText2(R.id.testing_all_list_num, data.getKnown() + "/" + data.getAll());
                    break;
                case 2:
                    holder.setText2(R.id.testing_all_list_num, (data.getAll() - data.getKnown()) + "/" + data.getAll());
                    break;
            }
            // The star bar shows the point's rank as a number of stars, using the small rating
            // drawable with padding 2 and draw direction 2.
            StarProgressBar spb_show = (StarProgressBar) holder.getView(R.id.testing_all_list_rb);
            spb_show.setDrawId(R.drawable.icon_rating_img_small);
            spb_show.setStatPadding(2);
            spb_show.setDrawDirection(2);
            spb_show.setNumStars(data.getRank());
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so the listener receives the index the
                // row had when it was bound.
                if (itemListener != null) {
                    itemListener.update((short) 256, position);
                }
            }
        });

    }


}
