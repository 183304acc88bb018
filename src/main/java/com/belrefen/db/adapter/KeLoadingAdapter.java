/*
 * RecyclerView adapter for rows inflated from ke_item_loading, backed by a list of DownloadItem.
 * Binding goes through RecylerViewHolder, which hands the listener and the row's item to the row's
 * root view. replaceData swaps the list and redraws everything. setUIListener affects only rows
 * bound after it is called.
 */
package com.belrefen.db.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.event.UpdateListener;

import java.util.List;

public class KeLoadingAdapter extends RecyclerView.Adapter<RecylerViewHolder> {
    private List<DownloadItem> downloadItemList;
    private UpdateListener mLis;

    public KeLoadingAdapter(List<DownloadItem> downloadItemList){
        this.downloadItemList = downloadItemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter is valid before any data arrives.
        return downloadItemList == null ? 0 : downloadItemList.size();
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        if(downloadItemList != null && downloadItemList.size()>0){
            // The listener must be on the holder before bindData, because bindData passes it to
            // the root view ahead of the data.
            holder.setUIListener(mLis);
            holder.bindData(downloadItemList.get(position),position);
        }
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_item_loading,parent,false);
        RecylerViewHolder recylerViewHolder = new RecylerViewHolder(view);
        return recylerViewHolder;
    }

    /**
     * The list is kept by reference, not copied, and every visible row is rebound.
     */
    public void replaceData(List<DownloadItem> downloadItemList){
        this.downloadItemList = downloadItemList;
        notifyDataSetChanged();
    }

    public void setUIListener(UpdateListener lis){
        this.mLis = lis;
    }
}
