/*
 * Recycler adapter for the home function-entry icons. Each row loads its entry's image and opens
 * the entry's route when tapped.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.belrefen.common.adapter.BaseRecyclerAdapter;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.home.model.HomeFuncEntra;
import com.belrefen.util.app.CommonViewHolder;
import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

/**
 * 功能入口
 */
public class FuncEntraAdapter extends BaseRecyclerAdapter<HomeFuncEntra> {

    public FuncEntraAdapter(UpdateListener listener,
                            List<HomeFuncEntra> homeFuncEntras,
                            int layoutId) {
        super(listener, homeFuncEntras, layoutId);
    }


    @Override
    protected void bindItem(CommonViewHolder holder, int position, List<HomeFuncEntra> list) {
        // Out-of-range positions and null entries leave the row unbound.
        if (list == null || list.size() <= position)
            return;

        final HomeFuncEntra entra = list.get(position);
        if (entra == null)
            return;
        ImageView infoIv = (ImageView) holder.getView(R.id.learn_iv_func_entra);
        ImageLoader.loadImage(infoIv, entra.img);
        // The entry is captured, so the tap uses the entry bound last to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.navigateByUri(entra.route);
            }
        });
    }
}
