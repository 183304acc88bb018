/*
 * Bare RecyclerView holder that only wraps its item view, for rows that need no binding.
 */
package com.belrefen.home.ctrl;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
