/*
 * Drives a fixed ten-row list for a paid match, where each player's getType value picks one of
 * three row layouts: a player tile, a ranking row, or an own-ranking row. setPlayers replaces the
 * data and appendPlayers extends it, both redrawing all rows, while markOngoing updates a single
 * row and addPlayer only appends. Binding and view-type lookup guard against positions beyond the
 * data, so rows past the last player fall back to the player-tile layout and are left unbound.
 * Player tiles style the avatar border, score and status icon from the is_player flag and the
 * match status.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbox.baseutils.ImageUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.saisai.model.PayMatchGameInfo;
import com.lannevel.ss.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛选手及排行Adapter
 */
public class PayMatchPlayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Never reassigned; setPlayers, appendPlayers and addPlayer copy entries into it, so no caller
     * list is held.
     */
    private List<PayMatchGameInfo.Players> players = new ArrayList<>();

    public PayMatchPlayersAdapter(Context context) {
        this.context = context;
    }

    public void setPlayers(List<PayMatchGameInfo.Players> players) {
        this.players.clear();
        this.players.addAll(players);
        notifyDataSetChanged();
    }

    /**
     * 添加一个选手
     */
    public void addPlayer(PayMatchGameInfo.Players player) {

        // Appends without a notify call, so the new player appears only once something else
        // refreshes the list or rebinds that row.
        this.players.add(player);
    }

    /**
     * 设置某个选手出场
     */
    public void markOngoing(int index) {

        // Indices past the end are ignored; for example with 4 players, markOngoing(4) returns
        // without change.
        if (index >= players.size()) return;

        PayMatchGameInfo.Players player = players.get(index);
        // Only a real change triggers notifyItemChanged, so marking an already ongoing player
        // again causes no redraw.
        if (!"ongoing".equals(player.getStatus())) {
            player.setStatus("ongoing");
            notifyItemChanged(index);
        }

    }

    /**
     * 添加选手
     */
    public void appendPlayers(List<PayMatchGameInfo.Players> players) {
        this.players.addAll(players);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types 0, 1 and 2 match the values getItemViewType reads from each player's getType.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.player_list_item, parent, false);
            return new PlayerViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.pay_match_rank_list_item, parent, false);
            return new RankViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.pay_match_rank_list_mine_item, parent, false);
            return new MineRankViewHolder(view);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows past the data, which the fixed count of 10 creates whenever fewer than ten players
        // are loaded, are skipped here, so nothing is bound to them.
        if (players.size() == 0 || position >= players.size()) return;

        PayMatchGameInfo.Players player = players.get(position);
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:

                PlayerViewHolder viewHolder = (PlayerViewHolder) holder;

                // With is_player 1 the tile takes this form whatever the status: score, status
                // icon and head background hidden, and a yellow 2dp border.
                if (player.getIs_player() == 1) { //用户是选手，不显示结算的样式
                    viewHolder.scoreView.setVisibility(View.GONE);
                    viewHolder.statusIconView.setVisibility(View.GONE);
                    viewHolder.headBgView.setVisibility(View.GONE);
                    viewHolder.headView.setBorderColor(Color.parseColor("#ffffcf00"));
                    viewHolder.headView.setBorderWidth(CommonUtils.dpToPx(context, 2.0F));

                } else {
                    // Switching on a String needs a non-null status, since a null one throws
                    // NullPointerException.
                    switch (player.getStatus()) {
                        case "ongoing": //比赛进行中

                            // An ongoing player shows the status icon and the same yellow 2dp
                            // border as the is_player case, with score and head background hidden.
                            viewHolder.scoreView.setVisibility(View.GONE);
                            viewHolder.statusIconView.setVisibility(View.VISIBLE);

                            viewHolder.scoreView.setVisibility(View.GONE);
                            //选手头像边框
                            viewHolder.headView.setBorderColor(Color.parseColor("#ffffcf00"));
                            viewHolder.headBgView.setVisibility(View.GONE);
                            viewHolder.headView.setBorderWidth(CommonUtils.dpToPx(context, 2.0F));
                            break;
                        case "finished": //比赛已完成
                            if (player.getIs_player() == 1) { //是否是选手
                                //不显示
                                viewHolder.scoreView.setVisibility(View.GONE);
                                viewHolder.statusIconView.setVisibility(View.GONE);
                                viewHolder.headBgView.setVisibility(View.GONE);
                            } else {
                                //显示并且加上分数单位
                                viewHolder.scoreView.setText((player.getScore() >= 1000 ? CommonUtils.toYuan((int) player.getScore()) : CommonUtils.formatNumber(player.getScore())) + "分");
                                viewHolder.scoreView.setVisibility(View.VISIBLE);
                                viewHolder.statusIconView.setVisibility(View.GONE);
                                //去除边框
                                viewHolder.headView.setBorderWidth(0);
                                viewHolder.headView.setBorderColor(0);
                                viewHolder.headBgView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "unstart": //比赛未开始
                            // Players who have not started show only the head background, with no
                            // score, status icon or border.
                            viewHolder.scoreView.setVisibility(View.GONE);
                            viewHolder.statusIconView.setVisibility(View.GONE);
                            viewHolder.headBgView.setVisibility(View.VISIBLE);
                            viewHolder.headView.setBorderWidth(0);
                            viewHolder.headView.setBorderColor(0);
                            break;
                    }
                }

                //加载头像
                ImageUtils.loadImage(viewHolder.headView, player.getHeadimg(), R.mipmap.icon_match_head);
                viewHolder.nameView.setText(player.getNick_name());
                // Color 0 is fully transparent, clearing any background on the name view.
                viewHolder.nameView.setBackgroundColor(0);
                break;
            case 1:
                RankViewHolder rankViewHolder = (RankViewHolder) holder;

                //加载头像
                ImageUtils.loadImage(rankViewHolder.headView, player.getHeadimg(), R.mipmap.icon_match_head);
                rankViewHolder.nameView.setText(player.getNick_name());
                rankViewHolder.scoreView.setText(CommonUtils.formatNumber(player.getScore()));
                // Rank is the 1-based list position, so the order of players is the ranking
                // itself: position 0 shows 1.
                rankViewHolder.rankView.setText(String.valueOf(position + 1));
                rankViewHolder.diamondView.setText(player.getReward_count());
                // The divider is hidden on position 9, the last of the ten fixed rows.
                rankViewHolder.lineView.setVisibility(position == 9 ? View.GONE : View.VISIBLE);

                break;
            case 2:
                MineRankViewHolder mineRankViewHolder = (MineRankViewHolder) holder;

                ImageUtils.loadImage(mineRankViewHolder.headView, player.getHeadimg(), R.mipmap.icon_match_head);

                mineRankViewHolder.nameView.setText(player.getNick_name());
                mineRankViewHolder.scoreView.setText(CommonUtils.formatNumber(player.getScore()));
                // The own-ranking row also numbers itself by list position, so its rank depends on
                // where it sits in players.
                mineRankViewHolder.rankView.setText(String.valueOf(position + 1));
                mineRankViewHolder.diamondView.setText(player.getReward_count());
                break;
        }

    }

    /**
     * Positions without a player report type 0, so rows beyond the data are created as player
     * tiles.
     */
    @Override
    public int getItemViewType(int position) {

        if (players.size() > 0 && position < players.size()) {
            return players.get(position).getType();
        } else {
            return 0;
        }

    }

    @Override
    public int getItemCount() {
        //固定显示10项
        return 10;
    }

    /**
     * Holds the player-tile views; headBgView and statusIconView are toggled per status in
     * onBindViewHolder.
     */
    final class PlayerViewHolder extends RecyclerView.ViewHolder{

        CircleImageView headView;
        TextView nameView;
        TextView scoreView;
        View statusIconView;
        View headBgView;

        public PlayerViewHolder(View itemView) {
            super(itemView);

            headView = itemView.findViewById(R.id.iv_player_head);
            nameView = itemView.findViewById(R.id.tv_player_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            statusIconView = itemView.findViewById(R.id.icon_status);
            headBgView = itemView.findViewById(R.id.bg_player_head);

        }
    }

    /**
     * Ranking-row views; lineView is the divider hidden on the last row.
     */
    final class RankViewHolder extends RecyclerView.ViewHolder{

        CircleImageView headView;
        TextView rankView;
        TextView nameView;
        TextView scoreView;
        TextView diamondView;
        View lineView;

        public RankViewHolder(View itemView) {
            super(itemView);

            headView = itemView.findViewById(R.id.iv_user_head);
            rankView = itemView.findViewById(R.id.tv_rank);
            nameView = itemView.findViewById(R.id.tv_user_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            diamondView = itemView.findViewById(R.id.tv_diamond);
            lineView = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Same views as a ranking row minus the divider, used for rows whose player has type 2.
     */
    final class MineRankViewHolder extends RecyclerView.ViewHolder{

        CircleImageView headView;
        TextView rankView;
        TextView nameView;
        TextView scoreView;
        TextView diamondView;

        public MineRankViewHolder(View itemView) {
            super(itemView);

            headView = itemView.findViewById(R.id.iv_user_head);
            rankView = itemView.findViewById(R.id.tv_rank);
            nameView = itemView.findViewById(R.id.tv_user_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            diamondView = itemView.findViewById(R.id.tv_diamond);
        }
    }

}
