/*
 * Binds a RecyclerView row by handing the row's data and an event listener to its root view. The
 * root must be an AbsRelativeLayout or AbsLinearLayout. Any other root is left untouched.
 * setUIListener must run before bindData for the listener to reach the view.
 */
package com.belrefen.db.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.util.ui.event.UpdateListener;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class RecylerViewHolder extends RecyclerView.ViewHolder {
    private UpdateListener mLis;

    public RecylerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The listener is passed before the data, so the view already has it when setData runs.
     */
    public void bindData(Object object,int position){
        if(itemView instanceof AbsRelativeLayout){
            AbsRelativeLayout ll = (AbsRelativeLayout) itemView;
            ll.setUIEventListener(mLis);
            ll.setData(object,position);
        }else if(itemView instanceof AbsLinearLayout){
            AbsLinearLayout ll = (AbsLinearLayout) itemView;
            ll.setUIEventListener(mLis);
            ll.setData(object,position);
        }
    }

    public void setUIListener(UpdateListener lis){
        this.mLis = lis;
    }
}
