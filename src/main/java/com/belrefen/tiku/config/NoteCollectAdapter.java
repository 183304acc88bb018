/*
 * Binds note rows: the content, a formatted time with " 我的" appended for the user's own notes, and
 * a follow count that doubles as a like toggle. Tapping the toggle disables it and starts a
 * NoteCollectRequest asking for the opposite collected state. The request's callback copies that
 * request and its view back into the shared task and collectView fields, then runs onTaskBack,
 * which updates the note and the view. The shared fields are only a handoff, so they must be
 * restored right before onTaskBack reads them.
 */
package com.belrefen.tiku.config;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.request2.NoteCollectRequest;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * <p>
 * Description: 笔记数据处理
 * </p>
 */
public class NoteCollectAdapter extends BaseRecyclerAdapter<Note> implements TaskCallback {

    private NoteCollectRequest task;
    private Note note;
    // 赞／关注单点的view
    private TextView collectView;

    public NoteCollectAdapter(UpdateListener listener, List<Note> data, int layoutId) {
        super(listener, data, layoutId);
    }

    @Override
    protected void bindItem(CommonViewHolder viewHolder, final int position, final List<Note> list) {
        // The note field is overwritten on every bind and ends up holding the last row bound.
        note = list.get(position);
        viewHolder.setText2(R.id.tv_title, note.getContent());
        StringBuilder builder = new StringBuilder(AppUtils.formatTimestamp(note.getRegdate()));
        if (note.isMine()) {
            builder.append(" 我的");
        }
        viewHolder.setText2(R.id.tv_time, builder.toString());
        // The toggle is shown only for public notes.
        viewHolder.getView(R.id.tv_like_status).setVisibility(note.isPub() ? View.VISIBLE : View.GONE);
        viewHolder.setText2(R.id.tv_like_status, String.valueOf(note.getFollows()));
        viewHolder.getView(R.id.tv_like_status).setSelected(note.isCollected());
        viewHolder.getView(R.id.tv_like_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time, so the request uses the list's current item at that
                // position.
                Note note = list.get(position);
                // Each request carries its own view and task, so a reply updates the row that was tapped.
                collectView = (TextView) v;
                final TextView view = collectView;
                // A one-slot array lets the anonymous callback reach the request that is built in
                // the same expression.
                final NoteCollectRequest[] holder = new NoteCollectRequest[1];
                // 赞／关注
                boolean collected = !note.isCollected();
                // Stays disabled until onTaskBack re-enables it, so further taps cannot start
                // overlapping requests.
                collectView.setEnabled(false);
                holder[0] = new NoteCollectRequest(new TaskCallback() {
                    @Override
                    public void onTaskBack(short taskCode) {
                        task = holder[0];
                        collectView = view;
                        NoteCollectAdapter.this.onTaskBack(taskCode);
                    }
                }, (short) 1, note.getItemId(), note.getStudentId(), note.getNoteId(), collected, note);
                task = holder[0];
                task.start();
            }
        });
    }

    @Override
    public void onTaskBack(short taskCode) {
        if (taskCode == 1) {
            Note item = task.requestRaw();
            if (task == null || collectView == null || item == null) {
                return;
            }
            boolean is = item.isCollected();
            int count = item.getFollows();
            // A status of 100 flips the state and adjusts the count. For example, not collected
            // with 5 follows becomes collected with 6, and collected with 5 becomes not collected
            // with 4. Any other status leaves the model as it was and redraws its current values.
            if (task.status == 100) {
                is = !is;
                if (is) {
                    count++;
                } else {
                    count--;
                }
                item.setCollected(is);
                item.setFollows(count);
            }
            collectView.setText(String.valueOf(count));
            collectView.setSelected(is);
            collectView.setEnabled(true);
        }
    }
}
