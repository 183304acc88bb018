/*
 * Adapter for a grid with one header row at position 0 followed by one charge item per Goods, so
 * adapter positions are one ahead of list indexes. The header uses the course layout and binds
 * nothing. Each goods item fills a GoodsChargeItemView, and tapping it opens a web page for that
 * goods id through RouteNavigator. When attached to a GridLayoutManager, the adapter sets span
 * sizes so the header is wider than the items.
 */
package com.belrefen.learn.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.view.GoodsChargeItemView;
import com.belrefen.home.adapter.HomeConfigHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    private List<Goods> goods;

    public GoodsAdapter(List<Goods> goods) {
        this.goods = goods;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate;

        // View type 0 is produced only for position 0 by getItemViewType below.
        if (viewType == 0) {

            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boutique_course, parent, false);
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item_charge, parent, false);
        }
        return new GoodsViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {

        // Subtracting one skips the header, so position 3 binds goods index 2. Binding happens
        // only when the inflated root really is a GoodsChargeItemView.
        if (getItemViewType(position) == 1 && holder.itemView instanceof GoodsChargeItemView) {

            Goods goods = this.goods.get(position - 1);
            ((GoodsChargeItemView) holder.itemView).setData(goods, position - 1);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("goods", goods);

                    AppSystemConfig config = HomeConfigHolder.getInstance().getConfig();

                    // Uses the configured goods URL when it is non-empty and falls back to the
                    // built-in base otherwise. The goods id is appended directly to that base.
                    String add = TextUtils.isEmpty(config.mGoodsUrl) ? "https://shop.example/goods/" : config.mGoodsUrl;

                    RouteNavigator.openH5Page(add + goods.getGoodsId());
                }
            });
        }
    }

    /**
     * Replaces the whole list and redraws every row, header included.
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list still counts one row, so the header is shown even when there are no goods.
        if (goods == null) {
            return 1;
        }

        return 1 + goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes 4 spans and each goods item takes 2, so with a span count
                    // of 4 the header fills a row and the items sit two per row.
                    if (getItemViewType(position) == 0) {
                        return 4;
                    }

                    return 2;
                }
            });
        }

    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
