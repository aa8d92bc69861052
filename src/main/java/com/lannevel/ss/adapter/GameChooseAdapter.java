/*
 * Shows a list of games, each row with a name and a Glide-loaded cover, and reports a tapped game
 * to a listener set through setOnGameChooseListener. The games list is held by reference, so its
 * size and contents at bind time decide what is shown.
 */
package com.lannevel.ss.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbox.baseutils.ClickUtils;
import com.bumptech.glide.Glide;
import com.lannevel.ss.R;
import com.lannevel.ss.views.game.model.ChooseGameInfo;

import java.util.List;

/**
 * 选择游戏Adapter
 */
public class GameChooseAdapter extends RecyclerView.Adapter<GameChooseAdapter.GameViewHolder> {

    private List<ChooseGameInfo.GameInfo> games;
    private Activity activity;
    private OnGameChooseListener listener;

    public GameChooseAdapter(List<ChooseGameInfo.GameInfo> games, Activity activity) {
        this.games = games;
        this.activity = activity;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.more_game_list_item, null, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GameViewHolder holder, int position) {

        final ChooseGameInfo.GameInfo game = games.get(position);

        holder.nameView.setText(game.getGame_name());
        // Glide is tied to the activity, so image loads follow that activity's lifecycle.
        Glide.with(activity).load(game.getGame_cover()).into(holder.coverView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that ClickUtils.isFastClick reports as too quick are dropped before they
                // reach the listener.
                if (ClickUtils.isFastClick()) return;

                // The listener is read at click time, so one set after binding still receives
                // taps; with none set, taps do nothing.
                if (listener != null) {
                    listener.onGameChooseClick(game);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public void setOnGameChooseListener(OnGameChooseListener listener) {
        this.listener = listener;
    }

    class GameViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        ImageView coverView;
        ImageView checkView;
        View selectedView;

        public GameViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_game_name);
            coverView = itemView.findViewById(R.id.iv_game_cover);
            checkView = itemView.findViewById(R.id.iv_choose);
            selectedView = itemView.findViewById(R.id.vv_selected);

        }

    }

    /**
     * Callback for a chosen game; it receives the same GameInfo object captured when the row was
     * bound.
     */
    public interface OnGameChooseListener {

        /**
         * 点击游戏回调
         */
        void onGameChooseClick(ChooseGameInfo.GameInfo game);

    }

}
