/*
 * RecyclerView adapter for notification messages. It shows each message's content and time, plus
 * an unread badge when the message is not read. A delete tap removes the message from the list in
 * place, tells the RecyclerView, and then tells the listener. A tap on the row hides the badge and
 * passes the message id and its URL with source parameters added to the listener.
 */
package com.belrefen.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppUtils;
import com.belrefen.home.model.MessageNotificationBean;
import com.ixberix.tiku.kjzc.R;

import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Edited in place by delete taps, so it must be a list whose iterator supports remove.
     */
    private List<MessageNotificationBean.ListBean> messages;

    /**
     * Optional; when null, taps change only the local list and views.
     */
    private MessageActionListener listener;

    public MessageAdapter(List<MessageNotificationBean.ListBean> list) {
        this.messages = list;
    }

    @NonNull
    public MessageViewHolder createMessageViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_notification, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MessageViewHolder) holder, position);
    }

    /**
     * The message at this position is captured by both click handlers.
     */
    public void bindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        final MessageNotificationBean.ListBean bean = messages.get(position);
        final MessageNotificationBean.ListBean message = bean;
        holder.contentView.setText(message.getContent());
        holder.timeView.setText(message.getUpdated_time());
        // Any value other than 1 counts as unread and shows the badge.
        if (message.getIs_read() == 1) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry whose id, compared as text, equals the tapped message's id is
                // removed.
                Iterator<MessageNotificationBean.ListBean> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    MessageNotificationBean.ListBean l = iterator.next();
                    if (String.valueOf(l.getId()).equals(String.valueOf(bean.getId()))) {
                        iterator.remove();
                    }
                }
                // Uses the holder's current adapter position, which can differ from the bind
                // position once earlier rows have been removed.
                notifyItemRemoved(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onMessageDelete(message.getId());
                }
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge is hidden only on screen; the message's is_read value is left
                // unchanged.
                holder.countView.setVisibility(View.GONE);
                if (listener != null) {
                    // The URL gets the source parameters appended before it is handed on.
                    listener.onMessageOpen(message.getId(), AppUtils.appendSourceParams(message.getUrl()));
                }
            }
        });
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setMessages(List<MessageNotificationBean.ListBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView contentView;
        private final TextView timeView;
        private final TextView countView;
        private final TextView deleteView;
        private final RelativeLayout container;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_msg_content);
            timeView = itemView.findViewById(R.id.tv_msg_time);
            countView = itemView.findViewById(R.id.tv_msg_count);
            deleteView = itemView.findViewById(R.id.tv_delete);
            container = itemView.findViewById(R.id.rl_msg_notification);
        }
    }

    public interface MessageActionListener {
        void onMessageOpen(int msgId, String url);

        void onMessageDelete(int msgId);
    }
}
