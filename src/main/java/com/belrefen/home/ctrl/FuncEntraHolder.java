/*
 * Row holder that shows function entry items through FuncEntraAdapter, and hides the whole row
 * when the list is null or empty.
 */
package com.belrefen.home.ctrl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.home.adapter.FuncEntraAdapter;
import com.belrefen.home.model.HomeFuncEntra;
import com.belrefen.util.CollectionUtils;
import com.ixberix.tiku.kjzc.R;

import java.util.List;

public class FuncEntraHolder extends RecyclerView.ViewHolder{
    private RecyclerView entraList;

    public FuncEntraHolder(@NonNull View itemView) {
        super(itemView);
        entraList=itemView.findViewById(R.id.learn_rlv_func_entra);
    }

    public void bind(Context context, List<HomeFuncEntra> functions){
        if (CollectionUtils.isEmpty(functions)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // Four columns means that eight entries fill exactly two rows, and a ninth entry starts a
        // third row.
        entraList.setLayoutManager(new GridLayoutManager(context, 4));
        FuncEntraAdapter adapter=new FuncEntraAdapter(null,  functions,
                R.layout.learn_func_entra_item);
        entraList.setAdapter(adapter);
    }
}
