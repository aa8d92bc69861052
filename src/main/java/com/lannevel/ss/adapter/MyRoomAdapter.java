/*
 * Lists the user's rooms, showing status, type, rank and reward for each, and opens the matching
 * room screen on tap. replaceItems copies a new set into the adapter's own list and redraws
 * everything; binding and the item count read only that copy. Rooms of type "pay" open
 * PayMatchActivity and, when ranked, show a jewel reward icon, while all other types open
 * HouseActivity and show a coin icon.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.saisai.model.MyRoomListInfo;
import com.lannevel.ss.views.saisai.pay.PayMatchActivity;
import com.lannevel.stat.boxtracker.payload.NetworkState;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房间Adapter
 */
public class MyRoomAdapter extends RecyclerView.Adapter<MyRoomAdapter.MyRoomViewHolder> {

    private Context context;
    private List<MyRoomListInfo.MyRoomItemInfo> items = new ArrayList<>();

    public MyRoomAdapter(Context context) {
        this.context = context;
    }

    public void replaceItems(List<MyRoomListInfo.MyRoomItemInfo> infos) {
        // Clearing and refilling keeps the same list instance, so later changes to infos by the
        // caller don't alter what is shown.
        this.items.clear();
        this.items.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public MyRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_game_list_item, parent, false);
        return new MyRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRoomViewHolder holder, int position) {

        // info is captured per bind, so the click handler acts on the item this row showed when it
        // was last bound.
        final MyRoomListInfo.MyRoomItemInfo info = items.get(position);

        holder.statusView.setText(CommonUtils.getGameStatusText(info.getStatus()));
        // Overrides the generic status text only for finished pay rooms; every other combination
        // keeps the text from CommonUtils.getGameStatusText.
        if ("pay".equals(info.getType()) && "finished".equals(info.getStatus())){
            holder.statusView.setText("已结束");
        }

        holder.typeView.setText(CommonUtils.getGameTypeName(info.getType()));

        // A rank of -1 is shown as placeholder text for both rank and reward, with the reward icon
        // hidden.
        if (info.getRank() == -1) {
            holder.rankView.setText("暂无");
            holder.rewardCopyView.setText("暂无");
            holder.rewardIconView.setVisibility(View.GONE);

        } else {
            holder.rankView.setText(String.valueOf(info.getRank()));
            holder.rewardCopyView.setText(String.valueOf(info.getReward_copy()));
            // Visibility is set again here because holders are recycled and may come from a row
            // where the icon was hidden.
            holder.rewardIconView.setVisibility(View.VISIBLE);

            if ("pay".equals(info.getType())) {
                holder.rewardIconView.setImageResource(R.mipmap.icon_jewel);
            } else {
                holder.rewardIconView.setImageResource(R.mipmap.icon_coin);
            }
        }

        holder.coverView.setImageResource(CommonUtils.getGameTypeIcon(info.getType()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickUtils.isFastClick()) return;

                // Tapping while offline shows a toast and opens nothing.
                if (!NetworkState.isNetworkAvailable(context)) {
                    Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both screens get the room id; only HouseActivity also gets the room type.
                if ("pay".equals(info.getType())) {
                    PayMatchActivity.startActivity(context, info.getRoom_id());
                } else {
                    HouseActivity.startActivity(context, info.getRoom_id(), info.getType());
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyRoomViewHolder extends RecyclerView.ViewHolder{

        TextView rewardCopyView;
        TextView rankView;
        TextView statusView;
        TextView typeView;
        ImageView coverView;
        ImageView rewardIconView;

        public MyRoomViewHolder(View itemView) {
            super(itemView);

            rewardCopyView = itemView.findViewById(R.id.tv_reward_copy);
            rankView = itemView.findViewById(R.id.tv_rank);
            statusView = itemView.findViewById(R.id.tv_game_status);
            typeView = itemView.findViewById(R.id.tv_game_type);
            coverView = itemView.findViewById(R.id.iv_game_cover);
            rewardIconView = itemView.findViewById(R.id.iv_reward);

        }
    }
}
