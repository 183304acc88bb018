/*
 * Shows notes as rows, each NoteItemView receiving the listener given at construction and then its
 * note and position.
 */
package com.belrefen.tiku.config;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.view.NoteItemView;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

/**
 * <p>
 * Description: 笔记adapter
 * </p>
 */
public class NoteAdapter extends BaseListAdapter<Note> {

    private UpdateListener uiEventListener;

    public NoteAdapter(List<Note> items, UpdateListener listener) {
        super(items);
        uiEventListener = listener;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.tk_item_note;
    }

    @Override
    protected void bindView(View view, int position) {
        NoteItemView itemView = (NoteItemView) view;
        // Applied before the data on every bind, so a reused row always carries this adapter's
        // listener.
        itemView.setUIEventListener(uiEventListener);
        itemView.setData(items.get(position), position);
    }

}
