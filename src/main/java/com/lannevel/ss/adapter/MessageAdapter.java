/*
 * Keeps an append-only list of messages and shows each one as text with a sender avatar. Callers
 * add one message at a time through addMessage, which tells RecyclerView about only the new last
 * row instead of redrawing the whole list.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbox.baseutils.ImageLoader;
import com.lannevel.ss.R;
import com.lannevel.ss.views.house.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MessageInfo> messages = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the same value as getItemCount, for callers outside the RecyclerView callbacks.
     */
    public int getMessageCount() {
        return messages.size();
    }

    public void addMessage(MessageInfo msg) {
        messages.add(msg);
        // The notified index is the size after adding, minus one. If three messages are held, the
        // fourth one is added and index 3 is notified.
        notifyItemInserted(messages.size() - 1);
    }

    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item, null, false);
        return new MessageViewHolder(view);
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        // Rows bind strictly by list position. Since nothing is ever removed, a position stays
        // valid once it has been notified.
        final MessageInfo message = messages.get(position);

        holder.text.setText(message.getMsg());
        ImageLoader.load(holder.headImage, message.getHeadimg(), R.mipmap.default_head);

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView headImage;

        public MessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_message);
            headImage = itemView.findViewById(R.id.iv_head_img);
        }
    }
}
