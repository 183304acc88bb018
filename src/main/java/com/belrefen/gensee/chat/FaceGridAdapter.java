/*
 * Plugs this app's face-picker item layout and image view id into the Gensee avatar grid adapter;
 * the constructor passes the context, selection callback, column count and page size to the base
 * class unchanged.
 */
package com.belrefen.gensee.chat;

import android.content.Context;
import android.view.View;

import com.belrefen.gensee.R;
import com.gensee.adapter.AbsGridViewAvatarAdapter;
import com.gensee.adapter.SelectAvatarInterface;

public class FaceGridAdapter extends AbsGridViewAvatarAdapter {

    public FaceGridAdapter(Context context, SelectAvatarInterface selectAvatarInterface, int coluom, int pageSize) {
        super(context, selectAvatarInterface, coluom, pageSize);
    }

    @Override
    protected int getChatGvItemLyId() {
        return R.layout.gs_face_gv_item;
    }

    @Override
    protected AbsGridViewHolder getGridViewHolder(View convertView) {
        return new FaceViewHolder(convertView);
    }


    /**
     * The holder only supplies the id of the face image inside each grid item, and the rest is
     * left to the base holder.
     */
    private class FaceViewHolder extends AbsGridViewHolder {

        public FaceViewHolder(View v) {
            super(v);
        }

        @Override
        protected int getChatExpressionIvId() {
            return R.id.gs_iv_item_face;
        }
    }

}
