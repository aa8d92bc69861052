/*
 * Lists reward amounts by rank, pairing each string in items with a fixed rank label, and with
 * style 1 puts a coin icon before each amount.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.ss.R;

import java.util.List;

/**
 * 奖励Adapter
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    //排名名字
    private static final String[] rankNames = {
            "第一名",
            "第二名",
            "第三名",
            "第四名",
            "第五名",
            "第六名",
            "第七名",
            "第八名",
            "第九名",
            "第十名"
    };

    private Context context;
    /**
     * items decides the row count, while the rank labels stop at ten, so items must hold at most
     * ten entries or binding an eleventh row throws ArrayIndexOutOfBoundsException.
     */
    private List<String> items;
    /**
     * Only 1 changes binding; any other value leaves the number view's compound drawables
     * untouched.
     */
    private int style = 0; //1是金币

    public RewardAdapter(Context context, List<String> items) {

        this.context = context;
        this.items = items;
    }

    /**
     * Same as the two-argument constructor but also sets style; pass 1 for the coin icon.
     */
    public RewardAdapter(Context context, List<String> items, int style) {

        this.context = context;
        this.items = items;
        this.style = style;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.reward_list_item, null, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {

        //设置排名
        holder.rankView.setText(rankNames[position]);
        //设置奖励数字
        holder.numberView.setText(items.get(position));

        //如果style==1 就是金币
        if (style == 1) {
            // The drawable is resolved from the context's resources and fetched again for each
            // bound row.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_match_coin);
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.numberView.setCompoundDrawables(drawable, null, null, null);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RewardViewHolder extends RecyclerView.ViewHolder{

        private TextView rankView;
        private TextView numberView;

        public RewardViewHolder(View itemView) {
            super(itemView);

            rankView = itemView.findViewById(R.id.tv_rank);
            numberView = itemView.findViewById(R.id.tv_number);

        }

    }

}
