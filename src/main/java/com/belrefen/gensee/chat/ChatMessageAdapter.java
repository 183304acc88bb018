/*
 * Feeds chat messages into a list, inflating one shared item layout for every position and binding
 * each message with its position into that layout's view.
 */
package com.belrefen.gensee.chat;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.gensee.R;
import com.belrefen.gensee.view.ChatItemView;
import com.gensee.chat.msg.AbsChatMessage;

public class ChatMessageAdapter extends BaseListAdapter<AbsChatMessage> {

    @Override
    protected int getItemLayout(int type) {
        return R.layout.gs_item_chat_view;
    }

    @Override
    protected void bindView(View view, int position) {
        if (null != view) {
            // The cast assumes the inflated item layout's root view is a ChatItemView.
            ChatItemView chatItemView = (ChatItemView) view;
            chatItemView.setData(items.get(position), position);
        }
    }

}
