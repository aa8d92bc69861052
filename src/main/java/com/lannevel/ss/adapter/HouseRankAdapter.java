/*
 * Draws a fixed row of ten rank avatars from the loaded ranks and highlights the top three with a
 * gold border and a "No." label. setRanks copies the ranks and records a separate total count.
 * bindRank compares that count with the loaded list to decide what the last slot shows.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbox.baseutils.ImageLoader;
import com.lannevel.ss.R;
import com.lannevel.ss.views.house.model.HouseInfo;
import com.lannevel.ss.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HouseRankAdapter extends RecyclerView.Adapter {
    /**
     * The total count passed to setRanks. bindRank treats a value above ranks.size() as meaning
     * more entries exist than were loaded.
     */
    private int rankCount;
    private Context context;

    private List<HouseInfo.Ranks> ranks = new ArrayList<>();

    public HouseRankAdapter(Context context) {
        this.context = context;
    }

    public void setRanks(List<HouseInfo.Ranks> ranks, int count) {
        this.ranks.clear();
        this.ranks.addAll(ranks);
        this.rankCount = count;
        this.notifyDataSetChanged();
    }

    public HouseRankViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_rank_list_item, null, false);
        return new HouseRankViewHolder(view);
    }

    public void bindRank(HouseRankViewHolder holder, int position) {

        // Slots beyond the loaded ranks show the default rank icon, with no label or gold border.
        if (position < ranks.size()) {
            HouseInfo.Ranks rank = ranks.get(position);
            ImageLoader.load(holder.avatar, rank.getHeadimg(), R.mipmap.default_head);
            // Top three slots: position 0 gets the label "No.1", position 1 gets "No.2" and
            // position 2 gets "No.3".
            if (position < 3) {
                holder.avatar.setBorderColor(Color.parseColor("#ffffcf00"));
                holder.placeLabel.setText("No." + (position+1));
                holder.placeLabel.setVisibility(View.VISIBLE);
            } else if (position < 10){
                // The border and label are reset here because holders are recycled and may still
                // carry the gold style of a top-three slot.
                holder.avatar.setBorderColor(Color.parseColor("#ffffff"));
                holder.placeLabel.setVisibility(View.GONE);
            }
        } else {

            holder.avatar.setImageResource(R.mipmap.default_rank_icon);
            holder.avatar.setBorderColor(Color.parseColor("#ffffff"));
            holder.placeLabel.setVisibility(View.GONE);
        }

        // When more entries exist than were loaded, the tenth slot shows the default icon instead
        // of an avatar. With 12 in total and 10 loaded, slot 9 loses its tenth avatar; with 12 in
        // total and 8 loaded, slot 9 already showed the default icon.
        if (position == 9 && ranks.size() < rankCount) {

            holder.avatar.setImageResource(R.mipmap.default_rank_icon);
        }
    }

    @Override
    public int getItemCount() {
        // There are always ten slots, whatever the number of loaded ranks.
        return 10;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRank((HouseRankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class HouseRankViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView placeLabel;

        public HouseRankViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_user_head);
            placeLabel = itemView.findViewById(R.id.tv_first_place);
        }
    }
}
