/*
 * Binds exercise-history rows: the title, the modify date formatted as "yyyy-MM-dd HH:mm", and one
 * of two buttons chosen by status. Each button click sends a short code and the row's item to the
 * itemListener inherited from the base adapter. For status 0 the report button sends 1 and the
 * continue button sends 4. For status 1 they send 3 and 2. Any other status sends nothing.
 */
package com.belrefen.tiku.config;

import android.view.View;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.UmengTracker;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * <p>
 * Description: 智能组卷记录的Adapter
 * </p>
 */

public class ExerciseHistoryAdapter extends BaseRecyclerAdapter<ExerciseHistoryNew> {

    public ExerciseHistoryAdapter(UpdateListener listener, List<ExerciseHistoryNew> data, int layoutId) {
        super(listener, data, layoutId);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final int position, final List<ExerciseHistoryNew> list) {
        // Guards against a position that the current list no longer holds, so binding never
        // indexes past the end.
        if (null == list || list.size() <= position) {
            return;
        }
        ExerciseHistoryNew info = list.get(position);
        holder.setText2(R.id.tk_paper_title, info.getTitle());
        holder.setText2(R.id.tk_time_text, AppUtils.formatTimestampWithPattern(info.getModifydate(), "yyyy-MM-dd HH:mm"));
        // Captured as final so the click handlers act on the status as it was at bind time, not on
        // a later change.
        final int status = info.getStatus();

        // Status 0 shows only the continue button. Every other value shows only the report button.
        if (status == 0) {
            holder.getView(R.id.tk_report_btn).setVisibility(View.GONE);
            holder.getView(R.id.tk_continue_btn).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tk_report_btn).setVisibility(View.VISIBLE);
            holder.getView(R.id.tk_continue_btn).setVisibility(View.GONE);
        }

        holder.setClickListener(R.id.tk_report_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list may have shrunk between binding and the click, so the bound position is
                // checked again before reading from it.
                if (list.size() <= position) return;
                if (status == 0) {
                    // 进入现在未完成的试卷
                    itemListener.update((short) 1, list.get(position));
                } else if (status == 1) {
                    // 进入报告
                    UmengTracker.onEventSimple(context,"event_check_report_click");
                    // The tracking event is sent before the listener is notified.
                    itemListener.update((short) 3, list.get(position));
                }
            }
        });

        holder.setClickListener(R.id.tk_continue_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() <= position) return;
                if (status == 0) {
                    // 进入现在未完成的试卷
                    itemListener.update((short) 4, list.get(position));
                } else if (status == 1) {
                    // 进入报告
                    itemListener.update((short) 2, list.get(position));
                }
            }
        });
    }
}
