/* Stand-in for the Gensee live SDK (not served by any registry): one page of the emoji picker's grid. */
package com.gensee.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsGridViewAvatarAdapter extends BaseAdapter {
    private final Context context;
    private final SelectAvatarInterface selectAvatar;
    private final List<Map.Entry<String, Drawable>> brows = new ArrayList<Map.Entry<String, Drawable>>();

    /** Page {@code page} of the brow table, {@code pageSize} brows a page. */
    public AbsGridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatar, int page, int pageSize) {
        this.context = context;
        this.selectAvatar = selectAvatar;
        List<Map.Entry<String, Drawable>> all = new ArrayList<Map.Entry<String, Drawable>>(SpanResource.getBrowMap(context).entrySet());
        brows.addAll(all.subList(Math.min(all.size(), page * pageSize), Math.min(all.size(), (page + 1) * pageSize)));
    }

    protected abstract int getChatGvItemLyId();

    protected abstract AbsGridViewHolder getGridViewHolder(View convertView);

    @Override
    public int getCount() {
        return brows.size();
    }

    @Override
    public Object getItem(int position) {
        return brows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getChatGvItemLyId(), null);
            convertView.setTag(getGridViewHolder(convertView));
        }
        final Map.Entry<String, Drawable> brow = brows.get(position);
        AbsGridViewHolder holder = (AbsGridViewHolder) convertView.getTag();
        holder.image.setImageDrawable(brow.getValue());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvatar.selectAvatar(brow.getKey(), brow.getValue());
            }
        });
        return convertView;
    }

    public abstract class AbsGridViewHolder {
        final ImageView image;

        public AbsGridViewHolder(View view) {
            image = (ImageView) view.findViewById(getChatExpressionIvId());
        }

        protected abstract int getChatExpressionIvId();
    }
}
