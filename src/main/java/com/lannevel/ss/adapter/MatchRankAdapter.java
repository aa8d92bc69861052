/*
 * Renders a match leaderboard in which each row shows rank, avatar, nickname, coin reward,
 * formatted score and a status icon. The list is supplied once in the constructor, and each row is
 * filled by bindRank.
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
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.saisai.model.MatchRankInfo;

import java.util.List;

public class MatchRankAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This is the caller's list itself, not a copy. Changes to it need a notify call from outside,
     * and a null list makes getItemCount throw.
     */
    private List<MatchRankInfo.Ranks> ranks;

    public MatchRankAdapter(Context context, List<MatchRankInfo.Ranks> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    public MatchRankViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.match_rank_list_item, null, false);
        return new MatchRankViewHolder(view);
    }

    public void bindRank(MatchRankViewHolder holder, int position) {
        final MatchRankInfo.Ranks rank = ranks.get(position);

        ImageLoader.load(holder.headImage, rank.getHeadimg());
        holder.rankText.setText(rank.getRank());
        // The reward label puts the coin amount after a fixed prefix, so a reward of 50 yields
        // "金币+50".
        holder.coinText.setText("金币+" + rank.getEv_reward_coin());
        holder.nameText.setText(rank.getNick_name());
        holder.scoreText.setText(CommonUtils.formatNumber(rank.getScore()));
        // The icon shows only for the exact string "ongoing" and is hidden otherwise, which also
        // clears it on recycled rows. A null status throws NullPointerException.
        holder.statusIcon.setVisibility(rank.getStatus().equals("ongoing") ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRank((MatchRankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Views are looked up once when the row is inflated and reused on every bind.
     */
    class MatchRankViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText;
        private ImageView headImage;
        private TextView nameText;
        private TextView coinText;
        private ImageView statusIcon;
        private TextView scoreText;
        public MatchRankViewHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_rank);
            headImage = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_name);
            coinText = itemView.findViewById(R.id.tv_coin);
            statusIcon = itemView.findViewById(R.id.iv_status);
            scoreText = itemView.findViewById(R.id.tv_score);
        }
    }
}
