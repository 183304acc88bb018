/*
 * Binds each CourseStage to a list row with a title, a description and an optional image loaded by
 * Glide. Tapping a row sends update code 18 with its stage to itemListener.
 */
package com.belrefen.learn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.util.AppUtils;
import com.belrefen.learn.model.CourseStage;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class ModuleAdapter extends BaseRecyclerAdapter<CourseStage> {

    public ModuleAdapter(UpdateListener listener, List<CourseStage> list, int layoutId) {
        super(listener, list, layoutId);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position, List<CourseStage> list) {
        // A null list, an out-of-range position or a null stage leaves the row unbound.
        if (list == null) return;
        if (list.size() <= position) return;
        final CourseStage stage = list.get(position);
        if (stage == null) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemListener is read when the click happens, so a listener set after binding is
                // still reached.
                if (null != itemListener) {
                    itemListener.update((short) 18, stage);
                }
            }
        });
        TextView title = (TextView) holder.getView(R.id.learn_tv_module_title);
        title.setText(stage.getTypeInfo());

        TextView desc = (TextView) holder.getView(R.id.learn_tv_desc);
        desc.setText(stage.getDescription());

        ImageView iv = (ImageView) holder.getView(R.id.learn_iv_module_free);
        // A blank or null picture URL sets a transparent image, so a recycled row does not keep
        // the previous stage's picture. Otherwise Glide loads the URL into the view.
        if (AppUtils.isBlankOrNull(stage.getPic())) {
            iv.setImageResource(R.color.transparent);
        } else {
            Glide.with(iv.getContext()).load(stage.getPic()).into(iv);
        }
    }
}
