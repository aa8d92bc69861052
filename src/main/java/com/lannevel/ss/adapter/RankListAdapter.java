/*
 * Binds a room's rank list to a RecyclerView using two row layouts: the first three positions get
 * a medal-icon row and the rest get a row with a rank number. getItemViewType picks the type from
 * the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in
 * name, score and avatar, tints the signed-in user's row and fixes the row height. The list is
 * read on every bind and count call. It must therefore stay non-null and match the change
 * notifications the caller sends.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbox.baseutils.ImageUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.house.model.HouseInfo;

import java.util.List;

/**
 * 房间内排行榜Adapter
 */
public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as passed, not copied, so callers that change it must notify the adapter.
     */
    private List<HouseInfo.Ranks> ranks;
    /**
     * Used to inflate rows and for the dp-to-pixel height conversion in onBindViewHolder.
     */
    private Context context;

    public RankListAdapter(List<HouseInfo.Ranks> ranks, Context context) {
        this.ranks = ranks;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType 0 covers positions 0–2, which get a medal icon. All later rows show the numeric
        // rank instead.
        if (viewType == 0) {
            // attachToRoot must stay false because RecyclerView adds the row itself; with true,
            // inflate would return the parent instead of the row.
            View view = LayoutInflater.from(context).inflate(R.layout.vertical_rank_list_item, parent, false);
            return new TopRankViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.vertical_rank_list_item1, parent, false);
        return new OtherRankViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This is valid only while the list size matches what getItemCount last reported; a list
        // shrunk without notifying the adapter throws IndexOutOfBoundsException here.
        HouseInfo.Ranks rank = ranks.get(position);

        if (holder instanceof TopRankViewHolder) {

            TopRankViewHolder topHolder = (TopRankViewHolder) holder;
            topHolder.nameView.setText(rank.getNick_name());
            topHolder.scoreView.setText(String.valueOf(rank.getScore()));
            ImageUtils.loadImage(topHolder.headView, rank.getHeadimg(), R.mipmap.default_head);

            // Only positions 0–2 reach this holder, matching getItemViewType, so the three cases
            // cover every top row.
            switch (position) {
                case 0:
                    topHolder.rankIconView.setImageResource(R.mipmap.icon_rank_list_one);
                    break;
                case 1:
                    topHolder.rankIconView.setImageResource(R.mipmap.icon_rank_list_two);
                    break;
                case 2:
                    topHolder.rankIconView.setImageResource(R.mipmap.icon_rank_list_three);
                    break;
            }

            // getUser_id must be non-null and UserManager must hold user info, or this throws.
            // Both branches set text and background colors because holders are recycled across
            // users.
            if (rank.getUser_id().equals(UserManager.getInstance().getUserInfo().get_id())) { //自己，黄色
               topHolder.nameView.setTextColor(Color.parseColor("#ffffcf00"));
               topHolder.itemView.setBackgroundColor(Color.parseColor("#19FFCF00"));
            } else { //不是自己，灰色
                topHolder.nameView.setTextColor(Color.parseColor("#ff666666"));
                topHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        } else if (holder instanceof OtherRankViewHolder) {

            OtherRankViewHolder otherHolder = (OtherRankViewHolder) holder;

            ImageUtils.loadImage(otherHolder.headView, rank.getHeadimg(), R.mipmap.default_head);

            otherHolder.nameView.setText(rank.getNick_name());
            otherHolder.scoreView.setText(String.valueOf(rank.getScore()));
            // These rows show rank.getRank() from the data, not position + 1, so the displayed
            // number can differ from the list order.
            otherHolder.rankView.setText(String.valueOf(rank.getRank()));

            // Same check as for the top rows, but the rank number is recolored too, because this
            // view is reused for other users' rows.
            if (rank.getUser_id().equals(UserManager.getInstance().getUserInfo().get_id())) { //自己，黄色
                otherHolder.nameView.setTextColor(Color.parseColor("#ffffcf00"));
                otherHolder.itemView.setBackgroundColor(Color.parseColor("#19FFCF00"));
                otherHolder.rankView.setTextColor(Color.parseColor("#ffffcf00"));
            } else { //不是自己，灰色
                otherHolder.nameView.setTextColor(Color.parseColor("#ff666666"));
                otherHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                otherHolder.rankView.setTextColor(Color.parseColor("#ff666666"));
            }
        }

        // Rows are inflated with the parent, so layout params exist here. Height is forced to 72dp
        // on every bind, overriding the height in the item XML.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = CommonUtils.dpToPx(context, 72.0F);
        holder.itemView.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return ranks.size();
    }

    /**
     * Example: with 5 entries, positions 0, 1 and 2 give type 0 and positions 3 and 4 give type 1.
     * If the threshold 3 changes, the switch in onBindViewHolder must change with it, since it has
     * icons for exactly three positions.
     */
    @Override
    public int getItemViewType(int position) {
        //如果是前3，viewType = 0，是别的，viewType = 1
        return position < 3 ? 0 : 1;
    }

    /**
     * Holder for rows from position 3 on; the four views are looked up once here, so binding does
     * not search the view tree again.
     */
    class OtherRankViewHolder extends RecyclerView.ViewHolder{

        ImageView headView;
        TextView nameView;
        TextView scoreView;
        TextView rankView;

        public OtherRankViewHolder(View itemView) {
            super(itemView);

            headView = itemView.findViewById(R.id.iv_user_head);
            nameView = itemView.findViewById(R.id.tv_user_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            rankView = itemView.findViewById(R.id.tv_rank);

        }
    }

    /**
     * Holder for the first three rows. It uses the same view ids as the other layout except
     * iv_rank, an ImageView for the medal, where the other row has the tv_rank text.
     */
    class TopRankViewHolder extends RecyclerView.ViewHolder{

        ImageView headView;
        TextView nameView;
        TextView scoreView;
        ImageView rankIconView;

        public TopRankViewHolder(View itemView) {
            super(itemView);

            headView = itemView.findViewById(R.id.iv_user_head);
            nameView = itemView.findViewById(R.id.tv_user_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            rankIconView = itemView.findViewById(R.id.iv_rank);
        }
    }
}
